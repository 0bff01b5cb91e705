package com.evnedor.cn.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool that both ad parts run their background work on.
 */
public class ThreadPool {
  private static ThreadPool instance;
  private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory(this));

  public static synchronized ThreadPool getInstance() {
    if (instance == null) {
      instance = new ThreadPool();
    }
    return instance;
  }

  public void execute(Runnable runnable) {
    executor.execute(runnable);
  }
}
