package com.dalnera.common.imageloader;

import android.graphics.Bitmap;

import com.dalnera.common.bytepool.PooledBuffer;
import com.dalnera.common.cache.core.ImageSource;
import com.dalnera.common.io.util.Closeables;
import com.dalnera.common.network.http.CallResult;
import com.dalnera.common.network.http.Client;
import com.dalnera.common.network.http.RequestConfig;
import com.dalnera.common.network.http.ResponseData;
import com.facebook.common.logging.FLog;

import java.io.IOException;

/** Downloads an image over the app's HTTP stack, keeps it on disk, decodes it into the memory cache. */
final class NetworkDecodeJob implements Runnable {
    private static final Class<?> TAG = NetworkDecodeJob.class;
    final DiskCacheProvider provider;
    final ImageRequest request;
    final ImageSource source;
    final String key;
    final DecodeSpec spec;
    final int density;
    final Client client;

    NetworkDecodeJob(DiskCacheProvider provider, ImageRequest request, ImageSource source, String key, DecodeSpec spec, int density, Client client) {
        this.provider = provider;
        this.request = request;
        this.source = source;
        this.key = key;
        this.spec = spec;
        this.density = density;
        this.client = client;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        try {
            bitmap = fetch();
        } catch (IOException e) {
            FLog.w(TAG, "Could not load " + source.url, e);
        }
        if (bitmap != null) {
            request.onResult(bitmap);
        } else {
            request.onComplete();
        }
    }

    private Bitmap fetch() throws IOException {
        RequestConfig config = new RequestConfig();
        config.url = source.url;
        CallResult call = new CallResult(config.build(), client);
        ResponseData response = provider.loader.config.httpStack.performRequest(call);
        PooledBuffer buffer = provider.getBufferPool().acquire();
        try {
            if (response.status != 200 || response.body == null) {
                throw new IOException("HTTP " + response.status);
            }
            for (int count; request.state != RequestState.Cancelled
                    && (count = response.body.stream.read(buffer.scratch)) != -1; ) {
                buffer.writeScratch(count);
                if (response.body.length > 0) {
                    request.onProgress((int) (100L * buffer.length / response.body.length));
                }
            }
            if (request.state == RequestState.Cancelled) {
                call.abort();
                return null;
            }
            provider.getDiskCache().put(key, buffer.data, buffer.length);
            int sampleSize = spec.sampleSizeFor(buffer.data, buffer.length);
            Bitmap bitmap = provider.getMemoryCache().put(source.cacheKey, sampleSize, buffer.data, buffer.length);
            if (bitmap != null) {
                bitmap.setDensity(density);
                request.onBitmapLoaded(bitmap, sampleSize);
            }
            return bitmap;
        } finally {
            Closeables.closeQuietly(response.body);
            buffer.release();
        }
    }
}
