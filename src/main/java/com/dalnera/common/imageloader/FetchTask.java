package com.dalnera.common.imageloader;

import android.text.TextUtils;

final class FetchTask implements Runnable {
    final ImageRequest request;

    FetchTask(ImageRequest imageRequest) {
        this.request = imageRequest;
    }

    @Override
    public final void run() {
        if (this.request.state != RequestState.Cancelled) {
            this.request.resultBitmap = new CachedBitmapLoader(this.request.loader.diskCache, this.request.options, ImageLoader.storageKey(this.request.options), this.request.accumulator).load();
        }
        if (this.request.resultBitmap == null) {
            switch (this.request.sourceType) {
                case EMOJI:
                    ImageRequest imageRequest = this.request;
                    imageRequest.resultBitmap = new EmojiBitmapLoader(imageRequest.loader.context, imageRequest.loader.diskCache, imageRequest.options, ImageLoader.storageKey(imageRequest.options)).load();
                    imageRequest.finish(imageRequest.loader.runningFetches);
                    break;
                case NETWORK:
                    ImageRequest imageRequest2 = this.request;
                    if (!TextUtils.isEmpty(imageRequest2.url)) {
                        imageRequest2.miniBitmap = new PreviewBitmapLoader(imageRequest2.loader.context, imageRequest2.loader.diskCache, ImageLoader.miniPreviewKey(imageRequest2.options), imageRequest2.url, imageRequest2.mode).load();
                        if (imageRequest2.miniBitmap != null) {
                            imageRequest2.loader.handler.sendMessage(imageRequest2.loader.handler.obtainMessage(6, imageRequest2));
                        }
                    }
                    synchronized (imageRequest2.loader.lock) {
                        if (imageRequest2.state != RequestState.Cancelled || imageRequest2.preloadCount != 0) {
                            imageRequest2.loader.runningFetches.remove(imageRequest2);
                            imageRequest2.loader.pendingDecodes.add(imageRequest2);
                            imageRequest2.loader.dispatchQueued();
                            break;
                        } else {
                            imageRequest2.finish(imageRequest2.loader.runningFetches);
                        }
                    }
                    break;
                case MINI_PREVIEW:
                    ImageRequest imageRequest3 = this.request;
                    imageRequest3.resultBitmap = new PreviewBitmapLoader(imageRequest3.loader.context, imageRequest3.loader.diskCache, imageRequest3.options.cacheKey, imageRequest3.options.uri.substring(9), imageRequest3.mode).load();
                    imageRequest3.finish(imageRequest3.loader.runningFetches);
                    break;
                case FILE:
                    this.request.finish(this.request.loader.runningFetches);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported uri type");
            }
        } else {
            this.request.finish(this.request.loader.runningFetches);
        }
    }
}
