package com.dalnera.common.imageloader;

import com.dalnera.common.bytepool.BufferPool;
import com.dalnera.common.cache.disk.DiskCache;

interface CacheProvider {
    DiskCache getDiskCache();

    BitmapMemoryCache getMemoryCache();

    BufferPool getBufferPool();
}
