package com.facebook.anr;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An open file of an entry in the disk cache.
 */
public final class Editor implements Closeable {

  final DiskCache cache;
  public final File file;
  public final RandomAccessFile randomAccessFile;

  Editor(DiskCache cache, File file, RandomAccessFile input) {
    this.cache = cache;
    this.file = file;
    this.randomAccessFile = input;
  }

  /**
   * Releases the file in the cache and closes it.
   *
   * @throws IOException If closing the file fails.
   */
  @Override
  public final void close() throws IOException {
    synchronized (cache) {
      cache.openFiles.remove(file);
    }

    randomAccessFile.close();
  }

}
