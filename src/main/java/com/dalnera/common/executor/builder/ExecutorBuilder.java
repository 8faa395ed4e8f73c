package com.dalnera.common.executor.builder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a growing pool of daemon threads named after its user. */
public final class ExecutorBuilder {
  public String name = "executor";

  public static ExecutorBuilder newBuilder() {
    return new ExecutorBuilder();
  }

  public final ExecutorService build() {
    final String prefix = name;
    final AtomicInteger count = new AtomicInteger();
    return Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
      thread.setDaemon(true);
      return thread;
    });
  }
}
