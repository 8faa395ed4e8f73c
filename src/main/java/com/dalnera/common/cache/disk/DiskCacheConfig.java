package com.dalnera.common.cache.disk;

import java.io.File;
import java.util.concurrent.Executor;

public final class DiskCacheConfig {
  public File directory;
  public long maxAge;
  public int maxCount;
  public long maxSize = 20L * 1024 * 1024;
  public Executor executor;
}
