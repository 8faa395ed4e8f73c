/*
 * Reporting methods a worker job calls on ImageRequest: progress, an intermediate bitmap, the
 * result and completion.
 */
package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

interface ImageRequestCallback {
    void onBitmapLoaded(Bitmap bitmap, int sampleSize);

    void onComplete();

    void onProgress(int percent);

    void onResult(Bitmap bitmap);
}
