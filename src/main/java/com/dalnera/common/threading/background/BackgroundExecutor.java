package com.dalnera.common.threading.background;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread shared by the app's low-priority work. */
public final class BackgroundExecutor implements Executor {
  private static final BackgroundExecutor instance = new BackgroundExecutor();

  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static BackgroundExecutor getInstance() {
    return instance;
  }

  @Override
  public final void execute(Runnable task) {
    executor.execute(task);
  }
}
