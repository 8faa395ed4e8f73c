/*
 * Main-thread task that gives one caller's listener the request's progress, read when the task
 * runs rather than when it was posted.
 */
package com.dalnera.common.imageloader;

final class ProgressNotifyTask implements Runnable {
    final ImageRequest request;
    final LoadListener listener;
    final LoadRequest options;

    ProgressNotifyTask(ImageRequest imageRequest, LoadListener loadListener, LoadRequest loadRequest) {
        this.request = imageRequest;
        this.listener = loadListener;
        this.options = loadRequest;
    }

    @Override
    public final void run() {
        this.listener.onProgress(this.options, this.request.progress);
    }
}
