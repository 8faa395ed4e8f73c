package com.dalnera.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalnera.common.cache.core.ImageSource;

import java.io.ByteArrayOutputStream;

/** emoji:/<hex code point>[//<size in dp>]: the emoji drawn by the platform font, kept in both caches. */
final class EmojiBitmapLoader {
    final Context context;
    final DiskCacheProvider provider;
    final ImageSource source;
    final String key;

    EmojiBitmapLoader(Context context, DiskCacheProvider provider, ImageSource source, String key) {
        this.context = context;
        this.provider = provider;
        this.source = source;
        this.key = key;
    }

    final Bitmap load() {
        byte[] data = provider.getDiskCache().get(key);
        if (data == null) {
            String[] parts = source.uri.substring(7).split("//");
            int size = Math.round((parts.length > 1 ? Integer.parseInt(parts[1]) : 32)
                    * context.getResources().getDisplayMetrics().density);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(new String(Character.toChars(Integer.parseInt(parts[0], 16))),
                    size / 2f, size * 0.8f, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            data = out.toByteArray();
            provider.getDiskCache().put(key, data, data.length);
        }
        return provider.getMemoryCache().put(source.cacheKey, 1, data, data.length);
    }
}
