package com.dalnera.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

/** A mini preview, sent inline as base64 (mode: its android.util.Base64 flags), kept in both caches under key. */
final class PreviewBitmapLoader {
    final Context context;
    final DiskCacheProvider provider;
    final String key;
    final String payload;
    final int mode;

    PreviewBitmapLoader(Context context, DiskCacheProvider provider, String key, String payload, int mode) {
        this.context = context;
        this.provider = provider;
        this.key = key;
        this.payload = payload;
        this.mode = mode;
    }

    final Bitmap load() {
        byte[] data = provider.getDiskCache().get(key);
        if (data == null) {
            try {
                data = Base64.decode(payload, mode);
            } catch (IllegalArgumentException e) {
                return null;
            }
            provider.getDiskCache().put(key, data, data.length);
        }
        return provider.getMemoryCache().put(key, 1, data, data.length);
    }
}
