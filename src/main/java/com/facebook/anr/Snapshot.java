package com.facebook.anr;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * An open file of an entry in the disk cache, closed quietly.
 */
public final class Snapshot implements Closeable {

  final DiskCache cache;
  public final File file;
  public final RandomAccessFile randomAccessFile;

  Snapshot(DiskCache cache, File file, RandomAccessFile input) {
    this.cache = cache;
    this.file = file;
    this.randomAccessFile = input;
  }

  /**
   * The file leaves the cache's open set under the cache lock. The stream is closed after the lock
   * is released, and close errors are swallowed.
   */
  @Override
  public final void close() {
    synchronized (cache) {
      cache.openFiles.remove(file);
    }

    DiskCache.closeQuietly(randomAccessFile);
  }

}
