package com.dalnera.common.cache.disk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Executor;

/**
 * Files under one directory, one per key. Entries older than maxAge are gone; past maxCount
 * entries or maxSize bytes, the least recently written go first. No directory: nothing is kept.
 */
public final class DiskCache {
  private final File directory;
  private final long maxAge;
  private final int maxCount;
  private final long maxSize;
  private final Executor executor;

  public DiskCache(File directory, long maxAge, int maxCount, long maxSize, Executor executor) {
    this.directory = directory;
    this.maxAge = maxAge;
    this.maxCount = maxCount;
    this.maxSize = maxSize;
    this.executor = executor;
  }

  public final byte[] get(String key) {
    if (directory == null) {
      return null;
    }
    File file = new File(directory, key);
    if (!file.exists()) {
      return null;
    }
    if (maxAge > 0 && System.currentTimeMillis() - file.lastModified() > maxAge) {
      file.delete();
      return null;
    }
    try {
      return Files.readAllBytes(file.toPath());
    } catch (IOException e) {
      return null;
    }
  }

  public final void put(String key, byte[] data, int length) {
    if (directory == null || !(directory.isDirectory() || directory.mkdirs())) {
      return;
    }
    File temp = new File(directory, key + ".tmp");
    try (FileOutputStream out = new FileOutputStream(temp)) {
      out.write(data, 0, length);
    } catch (IOException e) {
      temp.delete();
      return;
    }
    temp.renameTo(new File(directory, key));
    executor.execute(this::trim);
  }

  private synchronized void trim() {
    File[] files = directory.listFiles();
    if (files == null) {
      return;
    }
    Arrays.sort(files, Comparator.comparingLong((File file) -> file.lastModified()).reversed());
    long size = 0;
    for (int i = 0; i < files.length; i++) {
      size += files[i].length();
      if (i >= maxCount || size > maxSize) {
        files[i].delete();
      }
    }
  }
}
