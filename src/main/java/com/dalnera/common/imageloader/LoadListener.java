package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

/** Told on the main thread how a load goes. */
public interface LoadListener {
    void onProgress(LoadRequest request, int percent);

    /** The bitmap, or null when the load failed or was cancelled. */
    void onComplete(LoadRequest request, Bitmap bitmap);
}
