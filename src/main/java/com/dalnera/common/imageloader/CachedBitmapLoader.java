package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

import com.dalnera.common.cache.core.ImageSource;

/** An image from the disk cache, decoded into the memory cache. */
final class CachedBitmapLoader {
    final DiskCacheProvider provider;
    final ImageSource source;
    final String key;
    final DecodeSpec spec;

    CachedBitmapLoader(DiskCacheProvider provider, ImageSource source, String key, DecodeSpec spec) {
        this.provider = provider;
        this.source = source;
        this.key = key;
        this.spec = spec;
    }

    final Bitmap load() {
        byte[] data = provider.getDiskCache().get(key);
        if (data == null) {
            return null;
        }
        return provider.getMemoryCache().put(source.cacheKey, spec.sampleSizeFor(data, data.length), data, data.length);
    }
}
