/*
 * Cache entry that keeps a bitmap reference rather than a Bitmap, so every lookup goes through the
 * reference instead of a stored object.
 */
package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

import com.dalnera.common.graphics.IgBitmapReference;

final class ReferencedBitmapEntry extends CacheEntry {
    final BitmapMemoryCache cache;
    final IgBitmapReference reference;

    ReferencedBitmapEntry(BitmapMemoryCache bitmapMemoryCache, int sampleSize, int length, int byteCount, IgBitmapReference igBitmapReference) {
        super(sampleSize, length, byteCount);
        this.cache = bitmapMemoryCache;
        this.reference = igBitmapReference;
    }

    @Override
    final Bitmap getBitmap() {
        // Every successful get on the memory cache reaches this call, after put has already marked
        // the reference discardable.
        return this.reference.getOrCreateBitmap();
    }
}
