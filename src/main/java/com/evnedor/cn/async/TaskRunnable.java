package com.evnedor.cn.async;

/**
 * A runnable that runs a task. 
 */
final class TaskRunnable implements Runnable {
  final Task task;
  
  TaskRunnable (Task task) {
    this.task = task;
  }
  
  @Override
  public void run() {
    // Runs on the pool thread, so the task must not touch views directly.
    task.execute();
  }
}
