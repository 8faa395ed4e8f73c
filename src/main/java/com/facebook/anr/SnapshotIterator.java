/*
 * Walks an array of cache entries and lazily opens each entry's file as a Snapshot, skipping
 * entries that cannot be opened. Both hasNext and nextSnapshot call advance, which holds the
 * opened snapshot until it is handed out. Opening claims the file in the cache's shared openFiles
 * set under the cache lock. The claim passes to the Snapshot on success and is released on
 * failure.
 */
package com.facebook.anr;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Closeable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that creates a Snapshot for each CacheEntry
 */
public final class SnapshotIterator implements Closeable, Iterator {

  final DiskCache cache;
  final CacheEntry[] entries;
  private int index;
  private Snapshot nextSnapshot;

  @Override
  public final Object next() {
    return nextSnapshot();
  }

  SnapshotIterator(DiskCache cache, CacheEntry[] entries) {
    this.cache = cache;
    this.entries = entries;
    this.index = 0;
    this.nextSnapshot = null;
  }

  public final Snapshot nextSnapshot() {
    // Advancing here lets callers skip hasNext.
    advance();

    if (nextSnapshot == null) {
      throw new NoSuchElementException();
    }

    Snapshot result = nextSnapshot;
    // Clearing makes the next call open a fresh entry.
    nextSnapshot = null;
    return result;
  }

  @Override
  public final boolean hasNext() {
    advance();
    return nextSnapshot != null;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  private void advance() {
    // Entries that fail to open yield null, so the loop moves on to the next one.
    while ((nextSnapshot == null) && (index < entries.length)) {
      CacheEntry cacheEntry = entries[index++];
      nextSnapshot = openSnapshot(cacheEntry);
    }
  }

  private Snapshot openSnapshot(CacheEntry cacheEntry) {
    File file = cacheEntry.file;
    boolean openSuccess = false;
    RandomAccessFile input = null;
    try {
      synchronized (cache) {
        if (!cache.openFiles.contains(file)) {
          cache.openFiles.add(file);
          openSuccess = true;
        } else {
          // Another holder already has this file open, so the entry is skipped.
          return null;
        }
      }

      input = new RandomAccessFile(file, "rw");

      if (!DiskCache.isValidFile(input)) {
        return null;
      } else if (!file.exists()) {
        return null;
      } else if (input.length() == 0) {
        // An empty file is deleted and skipped.
        file.delete();
        return null;
      } else {
        Snapshot snapshot = new Snapshot(cache, file, input);
        // The snapshot now owns the file and its open entry
        input = null;
        openSuccess = false;
        return snapshot;
      }

    } catch (IOException e) {
      file.delete();
      return null;
    } finally {
      // Input is null after handoff, so the snapshot's file stays open.
      DiskCache.closeQuietly(input);

      // The claim is released only if this call made it and did not hand it off.
      if (openSuccess) {
        synchronized (cache) {
          cache.openFiles.remove(file);
        }
      }
    }
  }

  @Override
  public final void close() {
    // Closes only a snapshot opened ahead by hasNext and not yet returned.
    DiskCache.closeQuietly(nextSnapshot);
  }

}
