package com.evnedor.cn.async;

/**
 * Asynchronous task runner.
 */
public class AsyncRunner {
  /**
   * Executes the given task asynchronously.
   * @param task the task that executes
   */
  public static void submit(Task task) {
    // The task is wrapped so the pool receives a Runnable; any exception from it surfaces on a
    // pool thread, not the caller.
    ThreadPool.getInstance().execute(new TaskRunnable(task));
  }
}
