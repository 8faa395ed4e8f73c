package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

/** A memory-cache entry: its bitmap, the sample size it was decoded at, and what it weighs. */
abstract class CacheEntry {
    final int sampleSize;
    final int length;
    final int byteCount;

    CacheEntry(int sampleSize, int length, int byteCount) {
        this.sampleSize = sampleSize;
        this.length = length;
        this.byteCount = byteCount;
    }

    abstract Bitmap getBitmap();
}
