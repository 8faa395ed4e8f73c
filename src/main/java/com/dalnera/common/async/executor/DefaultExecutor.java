package com.dalnera.common.async.executor;

import com.dalnera.common.executor.builder.ExecutorBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** The app's pool for one-off requests. */
public final class DefaultExecutor implements Executor {
  private static final DefaultExecutor instance = new DefaultExecutor();

  private final ExecutorService executor;

  private DefaultExecutor() {
    ExecutorBuilder builder = ExecutorBuilder.newBuilder();
    builder.name = "default";
    executor = builder.build();
  }

  public static DefaultExecutor getInstance() {
    return instance;
  }

  @Override
  public final void execute(Runnable task) {
    executor.execute(task);
  }
}
