package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

/** Told on the main thread of the mini preview, while the image itself is on its way. */
public interface PreviewListener {
    void onPreview(LoadRequest request, Bitmap preview);
}
