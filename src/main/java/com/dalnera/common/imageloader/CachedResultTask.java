package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

final class CachedResultTask implements Runnable {
    final ImageLoader loader;
    final LoadListener listener;
    final LoadRequest options;
    final Bitmap bitmap;

    CachedResultTask(ImageLoader imageLoader, LoadListener loadListener, LoadRequest loadRequest, Bitmap bitmap) {
        this.loader = imageLoader;
        this.listener = loadListener;
        this.options = loadRequest;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.listener.onComplete(this.options, this.bitmap);
    }
}
