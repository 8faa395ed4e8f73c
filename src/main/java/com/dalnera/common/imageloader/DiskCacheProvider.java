/*
 * Supplies the loader's caches and buffer pool, building the disk cache lazily on first request
 * from settings read off the loader. getDiskCache checks without a lock, and createDiskCache
 * checks again under the instance lock, so concurrent first callers create only one DiskCache. The
 * memory cache is read from the loader on every call rather than held here.
 */
package com.dalnera.common.imageloader;

import android.content.Context;

import com.dalnera.common.bytepool.BufferPool;
import com.dalnera.common.cache.disk.DiskCache;
import com.dalnera.common.cache.disk.DiskCacheConfig;
import com.dalnera.common.executor.builder.ExecutorBuilder;

import java.io.File;

final class DiskCacheProvider implements CacheProvider {
    private DiskCache diskCache;
    ImageLoader loader;
    private BufferPool bufferPool;

    DiskCacheProvider(ImageLoader loader, BufferPool bufferPool) {
        this.loader = loader;
        this.bufferPool = bufferPool;
    }

    @Override
    public final DiskCache getDiskCache() {
        if (this.diskCache == null) {
            createDiskCache();
        }
        return this.diskCache;
    }

    private synchronized void createDiskCache() {
        if (this.diskCache == null) {
            DiskCacheConfig config = new DiskCacheConfig();
            Context context = this.loader.context;
            String cacheName = this.loader.cacheName;
            File cacheDir = context.getCacheDir();
            // The directory is set only when both the cache dir and the name are non-null;
            // otherwise the config keeps its own default directory.
            File file = (cacheDir == null || cacheName == null) ? null : new File(cacheDir, cacheName);
            if (file != null) {
                config.directory = file;
            }
            config.maxAge = this.loader.maxAge;
            // The entry count is fixed here, while maxSize keeps whatever default DiskCacheConfig
            // gives it.
            config.maxCount = 2000;
            ExecutorBuilder builder = ExecutorBuilder.newBuilder();
            // The executor is named after the ImageLoader class.
            builder.name = ImageLoader.class.getName();
            config.executor = builder.build();
            this.diskCache = new DiskCache(config.directory, config.maxAge, config.maxCount, config.maxSize, config.executor);
        }
    }

    @Override
    public final BitmapMemoryCache getMemoryCache() {
        return this.loader.memoryCache;
    }

    @Override
    public final BufferPool getBufferPool() {
        return this.bufferPool;
    }
}
