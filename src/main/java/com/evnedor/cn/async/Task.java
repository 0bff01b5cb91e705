package com.evnedor.cn.async;

/**
 * A task run asynchronously to the calling thread.
 */
public interface Task {
  /**
   * Executes the task.
   */
  void execute();
}
