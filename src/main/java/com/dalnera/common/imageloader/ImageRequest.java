/*
 * One active load per cache key, shared by every LoadRequest that asks for it. addRequest widens
 * the shared DecodeSpec so that it covers all attached callers, and replays progress and any
 * bitmaps already held to newcomers; callers that arrive once the request is no longer Running are
 * parked in pending. Worker jobs report through the callback methods, which store results in
 * fields and post numbered messages to the loader's main-thread handler. finish removes the
 * request and replays the parked callers as fresh loads.
 */
package com.dalnera.common.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalnera.common.cache.core.ImageSource;
import com.dalnera.common.network.http.Client;
import com.dalnera.common.network.http.ClientConfig;
import com.dalnera.common.network.http.ClientMode;
import com.dalnera.common.network.http.ClientType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

final class ImageRequest implements ImageRequestCallback {
    /**
     * Decode options merged across all attached callers, so the one decode satisfies the most
     * demanding of them.
     */
    final DecodeSpec accumulator;
    Bitmap bitmap;
    /**
     * Guarded by this object's monitor, whereas pending is touched only under the loader lock,
     * through load and finish.
     */
    final Collection<LoadRequest> listeners;
    final Collection<LoadRequest> pending;
    final ImageSource source;
    volatile int priority;
    /**
     * Counts attached callers that are not fetch-only; FetchTask keeps decoding a cancelled
     * request while this is non-zero.
     */
    int preloadCount;
    int onScreenCount;
    /**
     * Null until DecodeTask creates it; setViewState relies on that to decide where a mode change
     * goes.
     */
    Client client;
    final ImageLoader loader;
    Bitmap miniBitmap;
    volatile int mode;
    volatile int progress;
    Bitmap resultBitmap;
    volatile int sampleSize;
    final SourceType sourceType;
    final ClientConfig clientConfig;
    volatile RequestState state;
    volatile String url;

    ImageRequest(ImageLoader imageLoader, ImageSource source, int priority) {
        this.loader = imageLoader;
        this.listeners = new ArrayList<>();
        this.pending = new ArrayList<>();
        this.accumulator = new DecodeSpec();
        this.progress = 0;
        this.priority = 0;
        this.onScreenCount = 0;
        this.preloadCount = 0;
        this.source = source;
        this.priority = priority;
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.type = ClientType.Image;
        // The request stays off-screen until an on-screen caller arrives through addRequest.
        clientConfig.mode = ClientMode.OffScreen;
        this.clientConfig = clientConfig;
        this.sourceType = ImageLoader.resolveSourceType(source);
        this.state = RequestState.Running;
    }

    /**
     * The set argument is the running set of the stage that is ending, either runningFetches or
     * runningDecodes, so that stage's slot is freed.
     */
    final void finish(Set<ImageRequest> set) {
        synchronized (this.loader.lock) {
            // Removing the key first makes the replayed loads below create a new request instead
            // of parking on this finished one again.
            this.loader.requestsByKey.remove(this.source.cacheKey);
            set.remove(this);
            if (!this.pending.isEmpty()) {
                Iterator<LoadRequest> it = this.pending.iterator();
                while (true) {
                    if (it.hasNext()) {
                        // load takes the loader lock again, which the monitor allows, and itself
                        // calls dispatchQueued whenever it queues work.
                        this.loader.load(it.next());
                    } else {
                        break;
                    }
                }
                this.pending.clear();
            } else {
                this.loader.dispatchQueued();
            }
        }
        // Sent after the lock is released; the main thread then delivers resultBitmap to each
        // listener.
        this.loader.handler.sendMessage(this.loader.handler.obtainMessage(3, this));
    }

    final void setViewState(ClientMode viewState) {
        if (this.client == null) {
            this.clientConfig.mode = viewState;
        } else {
            this.client.setMode(viewState);
        }
    }

    @Override
    public final void onProgress(int percent) {
        // ProgressNotifyTask reads progress when it runs, so two quick updates may both report the
        // later value.
        this.progress = percent;
        this.loader.handler.sendMessage(this.loader.handler.obtainMessage(1, this));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, int sampleSize) {
        this.bitmap = bitmap;
        this.sampleSize = sampleSize;
        this.loader.handler.sendMessage(this.loader.handler.obtainMessage(5, this));
    }

    @Override
    public final void onResult(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        // onResult and onComplete both end the decode stage; onComplete leaves resultBitmap as it
        // was.
        finish(this.loader.runningDecodes);
    }

    @Override
    public final void onComplete() {
        finish(this.loader.runningDecodes);
    }

    // Merges a caller's request into a running one, or parks it until this one has finished.
    static void addRequest(ImageRequest request, LoadRequest loadRequest) {
        PreviewListener previewListener = null;
        // Only a Running request takes on new callers; a cancelled one parks them so that finish
        // can restart them.
        if (request.state.equals(RequestState.Running)) {
            DecodeSpec spec = request.accumulator;
            boolean skipMemoryCache = loadRequest.skipMemoryCache;
            boolean progressive = loadRequest.progressive;
            int maxSampleSize = loadRequest.maxSampleSize;
            ImageSize maxSize = loadRequest.maxSize;
            spec.skipMemoryCache = spec.skipMemoryCache || skipMemoryCache;
            spec.progressive = spec.progressive || progressive;
            // The limits narrow to the strictest: sample limits 8 and 4 give 4, and sizes 800x600
            // and 640x960 give 640x600.
            spec.maxSampleSize = Math.min(maxSampleSize, spec.maxSampleSize);
            if (maxSize != null) {
                if (spec.maxSize == null) {
                    spec.maxSize = new ImageSize(maxSize.width, maxSize.height);
                } else {
                    spec.maxSize.height = Math.min(spec.maxSize.height, maxSize.height);
                    spec.maxSize.width = Math.min(spec.maxSize.width, maxSize.width);
                }
            }
            if (!TextUtils.isEmpty(loadRequest.previewUrl)) {
                // The last non-empty preview URL and the newest caller's mode win; FetchTask reads
                // them when it runs.
                request.url = loadRequest.previewUrl;
            }
            request.mode = loadRequest.mode;
            LoadListener loadListener = loadRequest.getLoadListener();
            if (loadListener != null) {
                // A newcomer first hears the progress reached so far.
                ImageLoader.postOnMainThread(request.loader, new ProgressNotifyTask(request, loadListener, loadRequest));
            }
            BitmapListener bitmapListener;
            if (loadRequest.bitmapListener == null) {
                bitmapListener = null;
            } else {
                bitmapListener = loadRequest.bitmapListener.get();
            }
            if (loadRequest.previewListener != null) {
                previewListener = loadRequest.previewListener.get();
            }
            // A newcomer gets at most one replay, and the full bitmap is preferred over the mini
            // preview.
            if (bitmapListener != null && request.bitmap != null) {
                ImageLoader.postOnMainThread(request.loader, new LoadedNotifyTask(request, bitmapListener, loadRequest));
            } else if (previewListener != null && request.miniBitmap != null) {
                ImageLoader.postOnMainThread(request.loader, new ResultNotifyTask(request, previewListener, loadRequest));
            }
            if (!loadRequest.offScreen) {
                // An on-screen caller switches the request, or its live client, to OnScreen.
                request.setViewState(ClientMode.OnScreen);
                request.onScreenCount++;
            }
            if (!loadRequest.fetchOnly) {
                request.preloadCount++;
            }
            synchronized (request) {
                request.listeners.add(loadRequest);
            }
        } else {
            request.pending.add(loadRequest);
        }
    }
}
