package com.dalnera.common.threading.config;

/** How many threads CPU-bound work may use; the cached CPU count stands in when none is configured. */
public final class ThreadCountConfig {
  private static final ThreadCountConfig instance = new ThreadCountConfig();

  public int cpuCount;

  public static ThreadCountConfig getInstance() {
    return instance;
  }

  /** -1: this app configures no thread count. */
  public final int getConfiguredThreadCount() {
    return -1;
  }
}
