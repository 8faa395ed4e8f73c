/*
 * First worker stage of a request: it tries the disk cache and, on a miss, falls back by source
 * type. Emoji and mini-preview sources are loaded locally and finished at once. Network sources
 * may first publish a small preview, then move from the running fetches to the decode queue unless
 * the request is cancelled and no preload remains. Every other path ends with finish on the
 * running fetches set, which frees the fetch slot and posts the finished message.
 */
package com.dalnera.common.imageloader;

import android.text.TextUtils;

final class FetchTask implements Runnable {
    final ImageRequest request;

    FetchTask(ImageRequest imageRequest) {
        this.request = imageRequest;
    }

    @Override
    public final void run() {
        // A cancelled request skips the disk lookup, so resultBitmap keeps its old value (null on
        // a fresh request) and control falls into the per-type branch.
        if (this.request.state != RequestState.Cancelled) {
            this.request.resultBitmap = new CachedBitmapLoader(this.request.loader.diskCache, this.request.source, ImageLoader.storageKey(this.request.source), this.request.accumulator).load();
        }
        if (this.request.resultBitmap == null) {
            switch (this.request.sourceType) {
                case EMOJI:
                    this.request.resultBitmap = new EmojiBitmapLoader(this.request.loader.context, this.request.loader.diskCache, this.request.source, ImageLoader.storageKey(this.request.source)).load();
                    this.request.finish(this.request.loader.runningFetches);
                    break;
                case NETWORK:
                    if (!TextUtils.isEmpty(this.request.url)) {
                        this.request.miniBitmap = new PreviewBitmapLoader(this.request.loader.context, this.request.loader.diskCache, ImageLoader.miniPreviewKey(this.request.source), this.request.url, this.request.mode).load();
                        if (this.request.miniBitmap != null) {
                            // Message 6 lets the main thread give the preview to preview listeners
                            // while the full image is still pending.
                            this.request.loader.handler.sendMessage(this.request.loader.handler.obtainMessage(6, this.request));
                        }
                    }
                    synchronized (this.request.loader.lock) {
                        // Under the loader lock the move between queues happens in one step, as
                        // dispatchQueued sees it. A cancelled request still goes on to decode
                        // while preloadCount is non-zero.
                        if (this.request.state != RequestState.Cancelled || this.request.preloadCount != 0) {
                            this.request.loader.runningFetches.remove(this.request);
                            this.request.loader.pendingDecodes.add(this.request);
                            this.request.loader.dispatchQueued();
                            break;
                        } else {
                            this.request.finish(this.request.loader.runningFetches);
                        }
                    }
                    break;
                case MINI_PREVIEW:
                    // substring(9) drops the nine-character "preview:/" prefix that
                    // resolveSourceType matched, leaving the address for the preview loader.
                    this.request.resultBitmap = new PreviewBitmapLoader(this.request.loader.context, this.request.loader.diskCache, this.request.source.cacheKey, this.request.source.uri.substring(9), this.request.mode).load();
                    this.request.finish(this.request.loader.runningFetches);
                    break;
                case FILE:
                    // File sources get no loader in this stage, and this branch is only reached
                    // with resultBitmap null, so the request finishes with a null result.
                    this.request.finish(this.request.loader.runningFetches);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported uri type");
            }
        } else {
            // A disk-cache hit needs no further stage; finish delivers resultBitmap through
            // message 3.
            this.request.finish(this.request.loader.runningFetches);
        }
    }
}
