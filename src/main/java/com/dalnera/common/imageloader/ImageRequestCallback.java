package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

interface ImageRequestCallback {
    void onBitmapLoaded(Bitmap bitmap, int i);

    void onComplete();

    void onProgress(int i);

    void onResult(Bitmap bitmap);
}
