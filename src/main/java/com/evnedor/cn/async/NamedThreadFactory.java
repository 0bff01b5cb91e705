/*
 * Names each new thread with a counter that starts at 1, so threads are named "1", "2", "3" in the
 * order they are created.
 */
package com.evnedor.cn.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory which maintains a thread name counter.
 */
class NamedThreadFactory implements ThreadFactory {
  final ThreadPool pool;
  private AtomicInteger threadNumber;
  
  NamedThreadFactory(ThreadPool pool) {
    this.pool = pool;
    this.threadNumber = new AtomicInteger (1);
  }
  
  @Override
  public Thread newThread(Runnable r) {
    // getAndIncrement is atomic, so two threads created at the same time never get the same
    // number.
    return new Thread(r, threadNumber.getAndIncrement() + "");
  }
}
