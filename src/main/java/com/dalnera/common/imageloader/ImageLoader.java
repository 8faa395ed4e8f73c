package com.dalnera.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalnera.common.cache.core.ImageSource;
import com.dalnera.common.cache.core.LoaderConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {
    private static final Class<ImageLoader> TAG = ImageLoader.class;
    private static ImageLoader instance;
    private AtomicInteger priorityCounter;
    private AtomicInteger sequenceCounter;
    public LoaderConfig config;
    boolean enabled;
    boolean released;
    BitmapMemoryCache memoryCache;
    DiskCacheProvider diskCache;
    Handler handler;
    Context context;
    Object lock;
    String cacheName;
    long maxAge;
    int decodeDensity;
    Map<String, ImageRequest> requestsByKey;
    Set<ImageRequest> runningFetches;
    Set<ImageRequest> runningDecodes;
    LinkedList<ImageRequest> pendingFetches;
    LinkedList<ImageRequest> pendingDecodes;
    private int maxDecodes;

    static void postOnMainThread(ImageLoader loader, Runnable runnable) {
        loader.runOnMainThread(runnable);
    }

    static String miniPreviewKey(ImageSource source) {
        return source.cacheKey + "_mini";
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public final void load(LoadRequest loadRequest) {
        if (loadRequest.skipMemoryCache) {
            this.memoryCache.lruCache.b(loadRequest.source.cacheKey);
        }
        if (!tryLoadFromMemory(loadRequest)) {
            synchronized (this.lock) {
                ImageRequest imageRequest = this.requestsByKey.get(loadRequest.source.cacheKey);
                if (imageRequest != null) {
                    ImageRequest.addRequest(imageRequest, loadRequest);
                    if (!loadRequest.offScreen) {
                        String url = loadRequest.source.url;
                        imageRequest.priority = this.sequenceCounter.incrementAndGet();
                    }
                } else {
                    if (tryLoadFromMemory(loadRequest)) {
                        return;
                    }
                    ImageRequest newRequest = new ImageRequest(this, loadRequest.source, this.priorityCounter.decrementAndGet());
                    ImageRequest.addRequest(newRequest, loadRequest);
                    this.requestsByKey.put(loadRequest.source.cacheKey, newRequest);
                    if (!loadRequest.offScreen) {
                        newRequest.priority = this.sequenceCounter.incrementAndGet();
                    }
                    this.pendingFetches.add(newRequest);
                }
                dispatchQueued();
            }
        }
    }

    private boolean tryLoadFromMemory(LoadRequest loadRequest) {
        Bitmap bitmap = this.memoryCache.get(loadRequest.source.cacheKey, loadRequest.maxSampleSize);
        if (bitmap != null) {
            LoadListener listener = loadRequest.getLoadListener();
            if (listener != null) {
                runOnMainThread(new CachedResultTask(this, listener, loadRequest, bitmap));
            }
            return true;
        }
        return false;
    }

    // Starts the highest-priority queued requests while there are free slots.
    final void dispatchQueued() {
        ImageRequest imageRequest;
        synchronized (this.lock) {
            Iterator<ImageRequest> it;
            while (this.runningDecodes.size() < this.maxDecodes && !this.pendingDecodes.isEmpty()) {
                imageRequest = null;
                it = this.pendingDecodes.iterator();
                while (it.hasNext()) {
                    ImageRequest imageRequest2 = it.next();
                    if (imageRequest == null || imageRequest2.priority > imageRequest.priority) {
                        imageRequest = imageRequest2;
                    }
                }
                this.pendingDecodes.remove(imageRequest);
                this.runningDecodes.add(imageRequest);
                ImageExecutors.executor.execute(new DecodeTask(imageRequest));
            }
            while (this.runningFetches.size() < 4 && !this.pendingFetches.isEmpty()) {
                imageRequest = null;
                it = this.pendingFetches.iterator();
                while (it.hasNext()) {
                    ImageRequest imageRequest2 = it.next();
                    if (imageRequest == null || imageRequest2.priority > imageRequest.priority) {
                        imageRequest = imageRequest2;
                    }
                }
                this.pendingFetches.remove(imageRequest);
                this.runningFetches.add(imageRequest);
                ImageExecutors.executor.execute(new FetchTask(imageRequest));
            }
        }
    }

    static SourceType resolveSourceType(ImageSource source) {
        return source.uri.startsWith("file:/") ? SourceType.FILE : source.uri.startsWith("emoji:/") ? SourceType.EMOJI : source.uri.startsWith("preview:/") ? SourceType.MINI_PREVIEW : SourceType.NETWORK;
    }

    private void runOnMainThread(Runnable obj) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            obj.run();
        } else {
            this.handler.post(obj);
        }
    }

    // Emoji sources are keyed by their name, all others by the hash of their cache key.
    static String storageKey(ImageSource source) {
        String key;
        switch (resolveSourceType(source)) {
            case EMOJI:
                key = source.uri.substring(7).split("//")[0];
                break;
            default:
                key = Integer.toHexString(source.cacheKey.hashCode());
                break;
        }
        return key;
    }
}
