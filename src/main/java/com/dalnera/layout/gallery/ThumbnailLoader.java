/*
 * Produces grid thumbnails in two stages, backed by two static LRU caches shared by every loader.
 * load answers from the regular cache when it can; a mini cache hit is shown at once and an
 * upgrade is scheduled 150 ms later, and a full miss hands work to a PreloadRunnable on the shared
 * executor. loadThumbnail decodes on a worker thread, caches the result and posts delivery to the
 * UI thread. Callbacks are held weakly and checked with isBoundTo before and after decoding, so
 * collected or rebound views receive nothing.
 */
package com.dalnera.layout.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.facebook.R;
import com.facebook.common.logging.FLog;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutApplication;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader implements ContextProvider {
	static final Class<?> TAG = ThumbnailLoader.class;
	
	/**
	 * Width of one of four grid columns: screen width minus three paddings, divided by 4. For
	 * example, 1080 px with 12 px padding gives (1080 - 36) / 4 = 261.
	 */
	final int thumbnailSize;
	final Activity activity;
	
	/**
	 * Each cache is created with one eighth of the VM's maximum heap as its capacity, is keyed by
	 * uriString and is static, so every loader shares it.
	 */
	static final LruCache<String, Bitmap> miniThumbnailCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
	static final LruCache<String, Bitmap> thumbnailCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
	private static final Executor executor = ExecutorFactory.newExecutor();
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(
	        Runtime.getRuntime().availableProcessors());
	
	public ThumbnailLoader(Activity activity) {
		this.activity = activity;
		Resources res = LayoutApplication.getInstance().getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		this.thumbnailSize = Math.round((metrics.widthPixels - activity.getResources().getDimensionPixelOffset(R.dimen.grid_padding) * 3) / (float) 4);
	}
	
	public final void load(MediaItem item, ThumbnailCallback callback) {
		// Only deferred work gets the weak reference; the synchronous cache hits below call the
		// strong callback directly.
		WeakReference<ThumbnailCallback> callbackRef = new WeakReference(callback);
		
		if (thumbnailCache.get(item.uriString) != null) {
			callback.onBitmapLoaded(item, thumbnailCache.get(item.uriString));
		} else if (miniThumbnailCache.get(item.uriString) != null) {
			callback.onBitmapLoaded(item, miniThumbnailCache.get(item.uriString));
			scheduleLoad(item, callbackRef);
		} else {
			executor.execute(new PreloadRunnable(this, item, callbackRef));
		}
	}
	
	/**
	 * The scale is the larger of the two side ratios, capped at 1, so the shorter side reaches
	 * destSize and nothing is enlarged. It only rescales when shrinking by at least 1.2x: 1000x800
	 * to 261 gives max(0.261, 0.326) = 0.326, or about 326x261. The source is recycled when
	 * replaced, so callers must use the returned bitmap.
	 */
	private static Bitmap scaleBitmap(Bitmap bmp, int destSize) {
		float scale = Math.min(Math.max((float) destSize / bmp.getWidth(), (float) destSize / bmp.getHeight()), 1);
		if (1 / scale >= 1.2f) {
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			bmp.recycle();
			bmp = scaled;
		}
		return bmp;
	}
	
	public final void scheduleLoad(MediaItem item, WeakReference<ThumbnailCallback> callbackRef) {
		// ReloadRunnable runs after 150 ms on the shared scheduler, and the callback stays weak,
		// so it may be gone by then.
		scheduler.schedule(new ReloadRunnable(this, callbackRef, item), 150, TimeUnit.MILLISECONDS);
	}
	
	@Override
    public final Context getContext() {
	    return activity;
    }

	// Decodes the item's thumbnail into the mini or regular cache and delivers it on the UI thread
	static void loadThumbnail(ThumbnailLoader loader, MediaItem item, boolean mini, WeakReference<ThumbnailCallback> callbackRef) {
		Bitmap bitmap = null;
		LruCache<String, Bitmap> cache = mini ? miniThumbnailCache : thumbnailCache;
		ThumbnailCallback callback = callbackRef.get();
		// If the view was collected or rebound, nothing is decoded, cached or delivered.
		if (callback != null && callback.isBoundTo(item)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Mini requests use MICRO_KIND and regular ones MINI_KIND, and only the regular result
			// is rescaled to thumbnailSize.
			int kind = mini ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND;
			try {
				if (item.fromMediaStore) {
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(loader.activity.getContentResolver(), item.id, kind, options);
					if (!mini) {
						bitmap = scaleBitmap(bitmap, loader.thumbnailSize);
					}
				} else {
					ContentResolver resolver = loader.activity.getContentResolver();
					// First pass only reads the bounds to pick the sample size
					options.inJustDecodeBounds = true;
					InputStream boundsStream = resolver.openInputStream(item.uri);
					BitmapFactory.decodeStream(boundsStream, null, options);
					boundsStream.close();
					options.inJustDecodeBounds = false;
					float width = options.outWidth;
					float height = options.outHeight;
					// The sample size is the smaller side ratio rounded up: 4000x3000 at 261 gives
					// ceil(min(15.33, 11.49)) = 12, and images smaller than the thumbnail get 1.
					options.inSampleSize = (int) Math.ceil(Math.min(width / loader.thumbnailSize, height / loader.thumbnailSize));
					InputStream stream = resolver.openInputStream(item.uri);
					bitmap = BitmapFactory.decodeStream(stream, null, options);
					stream.close();
					bitmap = scaleBitmap(bitmap, loader.thumbnailSize);
				}
			} catch (Exception e) {
				FLog.e(TAG, "failed to decode thumbnail", e);
			}
			if (bitmap != null) {
				cache.put(item.uriString, bitmap);
				// thumbnailFailed reflects only the latest attempt, whichever size it was for.
				item.thumbnailFailed = false;
			} else {
				item.thumbnailFailed = true;
			}
			// Checked again because the view may have been rebound during decoding; the cached
			// bitmap is kept either way, and a null bitmap is delivered too on failure.
			ThumbnailCallback current = callbackRef.get();
			if (current != null && current.isBoundTo(item)) {
				loader.activity.runOnUiThread(new DeliverBitmapRunnable(loader, callbackRef, item, bitmap));
			}
		}
	}
}
