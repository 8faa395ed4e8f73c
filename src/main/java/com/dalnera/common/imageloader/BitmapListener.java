package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

/** Told on the main thread of each bitmap decoded from the network. */
public interface BitmapListener {
    void onBitmap(LoadRequest request, int sampleSize, Bitmap bitmap);
}
