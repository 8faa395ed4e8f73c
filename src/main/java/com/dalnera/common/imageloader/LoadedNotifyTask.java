/*
 * Runnable that delivers a request's bitmap and sample size to a bitmap listener, together with
 * the load options. Both values are read from the request when run executes, not when the task is
 * built.
 */
package com.dalnera.common.imageloader;

final class LoadedNotifyTask implements Runnable {
    final ImageRequest request;
    final BitmapListener listener;
    final LoadRequest options;

    LoadedNotifyTask(ImageRequest imageRequest, BitmapListener bitmapListener, LoadRequest loadRequest) {
        this.request = imageRequest;
        this.listener = bitmapListener;
        this.options = loadRequest;
    }

    @Override
    public final void run() {
        this.listener.onBitmap(this.options, this.request.sampleSize, this.request.bitmap);
    }
}
