/*
 * Memory-cache entry that holds its bitmap only through a weak reference, so getBitmap returns
 * null once the collector has reclaimed it; the numeric sizes are kept by CacheEntry.
 */
package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

final class WeakBitmapEntry extends CacheEntry {
    final BitmapMemoryCache cache;
    final WeakReference<Bitmap> weakRef;

    WeakBitmapEntry(BitmapMemoryCache bitmapMemoryCache, int sampleSize, int length, int byteCount, WeakReference<Bitmap> weakReference) {
        super(sampleSize, length, byteCount);
        this.cache = bitmapMemoryCache;
        this.weakRef = weakReference;
    }

    @Override
    final Bitmap getBitmap() {
        return this.weakRef.get();
    }
}
