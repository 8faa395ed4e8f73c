/*
 * Cache entry holding a strong reference to an already decoded bitmap, so getBitmap returns that
 * same object for as long as the entry is cached.
 */
package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

final class DirectBitmapEntry extends CacheEntry {
    final BitmapMemoryCache cache;
    final Bitmap bitmap;

    DirectBitmapEntry(BitmapMemoryCache bitmapMemoryCache, int sampleSize, int length, int byteCount, Bitmap bitmap) {
        super(sampleSize, length, byteCount);
        this.cache = bitmapMemoryCache;
        this.bitmap = bitmap;
    }

    @Override
    final Bitmap getBitmap() {
        return this.bitmap;
    }
}
