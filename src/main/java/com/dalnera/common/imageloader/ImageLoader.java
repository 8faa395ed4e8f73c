/*
 * A singleton-accessed image loader that merges callers by cache key into one ImageRequest, and
 * answers from the memory cache when it can. Requests pass through two priority queues guarded by
 * one lock: pendingFetches feeds at most four FetchTasks, and network fetches move on to
 * pendingDecodes, which feeds at most maxDecodes DecodeTasks. Freed slots are refilled through
 * dispatchQueued. Workers report back through a main-looper Handler, whose messages fan out to
 * every listener of the request.
 */
package com.dalnera.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnera.common.cache.core.ImageSource;
import com.dalnera.common.cache.core.LoaderConfig;
import com.dalnera.common.app.AppContext;
import com.dalnera.common.bytepool.BufferPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {
    private static final Class<ImageLoader> TAG = ImageLoader.class;
    private static ImageLoader instance;
    /**
     * Gives each new request a base priority of -1, -2, …, so among off-screen requests the oldest
     * is chosen first.
     */
    private AtomicInteger priorityCounter;
    /**
     * On-screen callers take priorities 1, 2, …, which beat every base priority, and the newest
     * on-screen request is chosen first.
     */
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
    /**
     * Holds at most one active request per cache key; it is read and changed only under lock, and
     * finish removes the entry.
     */
    Map<String, ImageRequest> requestsByKey;
    Set<ImageRequest> runningFetches;
    Set<ImageRequest> runningDecodes;
    LinkedList<ImageRequest> pendingFetches;
    LinkedList<ImageRequest> pendingDecodes;
    private int maxDecodes;

    ImageLoader(Context context, LoaderConfig config) {
        this.config = config;
        this.context = context;
        this.enabled = true;
        this.priorityCounter = new AtomicInteger();
        this.sequenceCounter = new AtomicInteger();
        // One eighth of the maximum heap, clamped to int; for example, a 256 MB heap gives a 32 MB
        // cache.
        this.memoryCache = new BitmapMemoryCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        this.diskCache = new DiskCacheProvider(this, new BufferPool(16 * 1024));
        // Bound to the main looper, so every listener callback sent through handleMessage runs on
        // the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        this.lock = new Object();
        this.cacheName = config.cacheName;
        this.maxAge = config.maxAge;
        this.decodeDensity = context.getResources().getDisplayMetrics().densityDpi;
        this.requestsByKey = new HashMap<>();
        this.runningFetches = new HashSet<>();
        this.runningDecodes = new HashSet<>();
        this.pendingFetches = new LinkedList<>();
        this.pendingDecodes = new LinkedList<>();
        this.maxDecodes = config.maxDecodes;
    }

    // On the main thread, what the tasks report: 1 progress, 3 finished, 5 a decoded bitmap, 6 the mini preview.
    private boolean handleMessage(Message message) {
        ImageRequest request = (ImageRequest) message.obj;
        ArrayList<LoadRequest> loadRequests;
        // Copying the listeners under the request's monitor, the same one addRequest and cancel
        // use, lets callbacks run without the lock and lets a listener cancel while the loop is
        // running.
        synchronized (request) {
            loadRequests = new ArrayList<>(request.listeners);
        }
        for (LoadRequest loadRequest : loadRequests) {
            LoadListener loadListener = loadRequest.getLoadListener();
            BitmapListener bitmapListener = loadRequest.bitmapListener == null ? null : loadRequest.bitmapListener.get();
            PreviewListener previewListener = loadRequest.previewListener == null ? null : loadRequest.previewListener.get();
            if (message.what == 1 && loadListener != null) {
                new ProgressNotifyTask(request, loadListener, loadRequest).run();
            } else if (message.what == 3 && loadListener != null) {
                // For message 3, resultBitmap may be null, for example after a cancelled fetch,
                // and the listener receives that null.
                new CachedResultTask(this, loadListener, loadRequest, request.resultBitmap).run();
            } else if (message.what == 5 && bitmapListener != null) {
                new LoadedNotifyTask(request, bitmapListener, loadRequest).run();
            } else if (message.what == 6 && previewListener != null) {
                new ResultNotifyTask(request, previewListener, loadRequest).run();
            }
        }
        return true;
    }

    // The caller no longer wants the image: its listener completes with null, and the fetch stops once nobody wants it.
    public final void cancel(LoadRequest loadRequest) {
        synchronized (this.lock) {
            ImageRequest imageRequest = this.requestsByKey.get(loadRequest.source.cacheKey);
            if (imageRequest == null) {
                return;
            }
            synchronized (imageRequest) {
                // A caller that is not among the listeners, including one parked in pending, is
                // ignored and gets no callback.
                if (!imageRequest.listeners.remove(loadRequest)) {
                    return;
                }
                if (!loadRequest.fetchOnly) {
                    imageRequest.preloadCount--;
                }
                if (imageRequest.listeners.isEmpty()) {
                    imageRequest.state = RequestState.Cancelled;
                }
            }
        }
        LoadListener listener = loadRequest.getLoadListener();
        if (listener != null) {
            // The null bitmap is sent outside the lock, so a listener that reacts cannot block
            // other threads waiting on the loader lock.
            runOnMainThread(new CachedResultTask(this, listener, loadRequest, null));
        }
    }

    static void postOnMainThread(ImageLoader loader, Runnable runnable) {
        loader.runOnMainThread(runnable);
    }

    static String miniPreviewKey(ImageSource source) {
        return source.cacheKey + "_mini";
    }

    public static ImageLoader getInstance() {
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader(AppContext.context, new LoaderConfig());
            }
        }
        return instance;
    }

    public final void load(LoadRequest loadRequest) {
        // Evicting the entry forces the lookup below to miss, so the image is loaded again.
        if (loadRequest.skipMemoryCache) {
            this.memoryCache.lruCache.remove(loadRequest.source.cacheKey);
        }
        // The unlocked check is a quick path; it is repeated under the lock because the cache may
        // have changed in between.
        if (!tryLoadFromMemory(loadRequest)) {
            synchronized (this.lock) {
                ImageRequest imageRequest = this.requestsByKey.get(loadRequest.source.cacheKey);
                if (imageRequest != null) {
                    // A duplicate key joins the running request, and an on-screen caller moves it
                    // to the front of the queue.
                    ImageRequest.addRequest(imageRequest, loadRequest);
                    if (!loadRequest.offScreen) {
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
                // Called in both branches; when the request already runs this usually finds
                // nothing to start.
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
            // Decodes are started before fetches, so a fetch that just handed over can be decoded
            // right away. Each pick is a linear scan in which the strict > keeps the earliest of
            // equal priorities. For example, priorities -1, 3, -2 pick 3, then -1.
            while (this.runningDecodes.size() < this.maxDecodes && !this.pendingDecodes.isEmpty()) {
                imageRequest = null;
                it = this.pendingDecodes.iterator();
                while (it.hasNext()) {
                    ImageRequest candidate = it.next();
                    if (imageRequest == null || candidate.priority > imageRequest.priority) {
                        imageRequest = candidate;
                    }
                }
                this.pendingDecodes.remove(imageRequest);
                this.runningDecodes.add(imageRequest);
                ImageExecutors.executor.execute(new DecodeTask(imageRequest));
            }
            // The fetch limit is fixed at four and does not come from config.
            while (this.runningFetches.size() < 4 && !this.pendingFetches.isEmpty()) {
                imageRequest = null;
                it = this.pendingFetches.iterator();
                while (it.hasNext()) {
                    ImageRequest candidate = it.next();
                    if (imageRequest == null || candidate.priority > imageRequest.priority) {
                        imageRequest = candidate;
                    }
                }
                this.pendingFetches.remove(imageRequest);
                this.runningFetches.add(imageRequest);
                ImageExecutors.executor.execute(new FetchTask(imageRequest));
            }
        }
    }

    static SourceType resolveSourceType(ImageSource source) {
        // The prefixes are tested in order, and any other URI, including an empty one, counts as
        // NETWORK.
        return source.uri.startsWith("file:/") ? SourceType.FILE : source.uri.startsWith("emoji:/") ? SourceType.EMOJI : source.uri.startsWith("preview:/") ? SourceType.MINI_PREVIEW : SourceType.NETWORK;
    }

    private void runOnMainThread(Runnable obj) {
        // On the main thread the task runs inline, so a memory hit requested from the UI is
        // delivered before load returns.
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
                // substring(7) drops "emoji:/", and the part before the first "//" is kept; for
                // example "emoji:/smile//x" gives "smile".
                key = source.uri.substring(7).split("//")[0];
                break;
            default:
                // Hex of String.hashCode; for example, a key "a" hashes to 97 and is stored as
                // "61".
                key = Integer.toHexString(source.cacheKey.hashCode());
                break;
        }
        return key;
    }
}
