/*
 * Decodes image bytes into a bitmap and stores it in an LRU cache bounded by bitmap bytes,
 * choosing one of three decode paths depending on which facility is available. Each path wraps the
 * result in a different entry kind: a discardable reference, a direct bitmap, or a weak reference.
 * Lookups reject entries decoded at a coarser sample size than the caller accepts. put holds a
 * class-wide lock, so decodes serialize across all instances, while get does not take that lock.
 */
package com.dalnera.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnera.common.graphics.BitmapDecoder;
import com.dalnera.common.graphics.IgBitmapReference;
import com.dalnera.common.graphics.IgBitmapReferenceFactory;

import java.lang.ref.WeakReference;

class BitmapMemoryCache {
    android.util.LruCache<String, CacheEntry> lruCache;

    BitmapMemoryCache(int maxBytes) {
        this.lruCache = new android.util.LruCache<String, CacheEntry>(maxBytes) {
            @Override
            protected int sizeOf(String key, CacheEntry entry) {
                // Sizing by decoded byte count makes maxBytes bound pixel memory rather than the
                // number of entries.
                return entry.byteCount;
            }
        };
    }

    public final Bitmap put(String key, int sampleSize, byte[] data, int length) {
        Bitmap decodeByteArray;
        synchronized (BitmapMemoryCache.class) {
            if (IgBitmapReferenceFactory.isSupported()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                IgBitmapReference reference = IgBitmapReferenceFactory.create(data, length, options);
                if (reference != null) {
                    decodeByteArray = reference.getOrCreateBitmap();
                    // The bitmap is fetched before the reference is made discardable, so the
                    // caller still receives a usable bitmap.
                    reference.makeDiscardable();
                    this.lruCache.put(key, new ReferencedBitmapEntry(this, sampleSize, length, decodeByteArray.getByteCount(), reference));
                } else {
                    // A failed reference creation returns null and leaves the cache unchanged.
                    decodeByteArray = null;
                }
            } else if (BitmapDecoder.isAvailable()) {
                decodeByteArray = BitmapDecoder.decode(data, length, sampleSize);
                if (decodeByteArray != null) {
                    decodeByteArray.prepareToDraw();
                    this.lruCache.put(key, new DirectBitmapEntry(this, sampleSize, length, decodeByteArray.getByteCount(), decodeByteArray));
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 leaves the option at its default, which decodes at full size
                // anyway.
                if (sampleSize != 1) {
                    options.inSampleSize = sampleSize;
                }
                decodeByteArray = BitmapFactory.decodeByteArray(data, 0, length, options);
                if (decodeByteArray != null) {
                    // Only a weak reference is stored, so this cache by itself does not keep the
                    // bitmap alive.
                    this.lruCache.put(key, new WeakBitmapEntry(this, sampleSize, length, decodeByteArray.getByteCount(), new WeakReference<>(decodeByteArray)));
                }
            }
        }
        return decodeByteArray;
    }

    public final Bitmap get(String key, int maxSampleSize) {
        CacheEntry entry = this.lruCache.get(key);
        // A larger sample size means a smaller decode: an entry cached at 4 is returned for a
        // maxSampleSize of 4 or 8, but a request with 2 gets null.
        return (entry == null || entry.sampleSize > maxSampleSize) ? null : entry.getBitmap();
    }
}
