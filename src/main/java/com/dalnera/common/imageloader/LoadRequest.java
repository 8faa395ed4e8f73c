package com.dalnera.common.imageloader;

import com.dalnera.common.cache.core.ImageSource;

import java.lang.ref.WeakReference;

/** One caller's load of an image; the loader keeps its listeners weakly. */
public final class LoadRequest {
    public final ImageSource source;
    public boolean skipMemoryCache;
    public boolean offScreen;
    public boolean fetchOnly;
    public boolean progressive;
    public int maxSampleSize = Integer.MAX_VALUE;
    public ImageSize maxSize;
    public String previewUrl;
    public int mode;
    WeakReference<LoadListener> loadListener;
    WeakReference<BitmapListener> bitmapListener;
    WeakReference<PreviewListener> previewListener;

    public LoadRequest(String uri, LoadListener listener) {
        this.source = new ImageSource(uri);
        this.loadListener = new WeakReference<>(listener);
    }

    public final LoadRequest setBitmapListener(BitmapListener listener) {
        this.bitmapListener = new WeakReference<>(listener);
        return this;
    }

    public final LoadRequest setPreviewListener(PreviewListener listener) {
        this.previewListener = new WeakReference<>(listener);
        return this;
    }

    final LoadListener getLoadListener() {
        return loadListener.get();
    }
}
