package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapCache extends LruCache {

  @Override
  protected final int sizeOf(Object value) {
    return ((Bitmap) value).getByteCount();
  }

  public BitmapCache(int maxSize) {
    super(maxSize);
  }
}
