package com.facebook.anr;

import java.io.File;

/**
 * Value object for a cache entry
 */
public final class CacheEntry {
  
  public final String key;
  public final long size;
  final File file;

  public CacheEntry(String key, long size, File file) {
    this.key = key;
    this.size = size;
    this.file = file;
  }
}
