/*
 * LRU cache of bitmaps measured in bytes: each entry weighs its getByteCount(), so maxSize is a
 * byte budget.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

  @Override
  protected final int sizeOf(String key, Bitmap value) {
    return value.getByteCount();
  }

  public BitmapLruCache(int maxSize) {
    super(maxSize);
  }
}
