package com.facebook.anr;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

/**
 * Report files on disk, each open to one reader or writer at a time.
 */
final class DiskCache {
  final Set<File> openFiles = new HashSet<>();

  SnapshotIterator snapshots(File dir, FilenameFilter filter) {
    File[] files = dir.listFiles(filter);
    CacheEntry[] entries = new CacheEntry[files == null ? 0 : files.length];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = new CacheEntry(files[i].getName(), files[i].length(), files[i]);
    }
    return new SnapshotIterator(this, entries);
  }

  Editor edit(File file) throws IOException {
    synchronized (this) {
      openFiles.add(file);
    }
    return new Editor(this, file, new RandomAccessFile(file, "rw"));
  }

  static boolean isValidFile(RandomAccessFile file) throws IOException {
    return file.getFD().valid();
  }

  static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        // Ignored
      }
    }
  }
}
