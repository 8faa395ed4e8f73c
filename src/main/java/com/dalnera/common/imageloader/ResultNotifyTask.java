/*
 * Runnable that hands a request's miniBitmap and the load options to a preview listener, reading
 * miniBitmap only when run executes, so it sees the value set by then.
 */
package com.dalnera.common.imageloader;

final class ResultNotifyTask implements Runnable {
    final ImageRequest request;
    final PreviewListener listener;
    final LoadRequest options;

    ResultNotifyTask(ImageRequest imageRequest, PreviewListener previewListener, LoadRequest loadRequest) {
        this.request = imageRequest;
        this.listener = previewListener;
        this.options = loadRequest;
    }

    @Override
    public final void run() {
        this.listener.onPreview(this.options, this.request.miniBitmap);
    }
}
