/*
 * Loads photos as scaled bitmaps for the UI, merging concurrent requests and caching results in
 * memory. loadScaled runs on the UI thread. It serves a bitmap from memoryCache by a key built
 * from the uri string, the size and the crop flag. Otherwise it adds a resolver to the pending set
 * for that key and starts a LoadBitmapTask only when no load for the key is already waiting. Tasks
 * run one at a time on a private single-thread executor. The static helpers decode from a content
 * uri, choose sample sizes, and apply EXIF rotation plus scaling.
 */
package com.dalnera.layout.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.LruCache;
import androidx.core.util.Pair;

import com.facebook.common.logging.FLog;
import com.dalnera.common.threading.UiThreadUtil;
import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.export.ExifOrientationReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import bolts.TaskCompletionSource;
import bolts.Task;

public class PhotoLoader {

  public static PhotoLoader getInstance() {
    // Created lazily, so the screen width is read on the first call.
    if (instance == null) {
      instance = new PhotoLoader();
    }
    return instance;
  }

  // Uses half of the maximum available memory for decoded photos
  static final LruCache<String, Bitmap> memoryCache =
          new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 2L));

  private static PhotoLoader instance = null;
  static final Class<?> TAG = PhotoLoader.class;

  private final Executor executor;
  /**
   * Thumbnails are requested as a square of this many pixels.
   */
  private final int screenWidth;

  // Resolvers waiting for a photo keyed by <photo>:<width>x<height>[:cover]
  final HashMap<String, Set<TaskCompletionSource<Pair<MediaItem, Bitmap>>>> pending;

  private PhotoLoader() {
    this.screenWidth = LayoutApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    this.pending = new HashMap<>();
    this.executor = Executors.newSingleThreadExecutor();
  }

  public final Task<Pair<MediaItem, Bitmap>> loadThumbnail(MediaItem photo) {
    // Without crop, the thumbnail fits inside a screen-width square.
    return loadScaled(photo, screenWidth, screenWidth, false);
  }

  public final Task<Pair<MediaItem, Bitmap>> loadScaled(MediaItem photo, int width,
                                                                int height, boolean crop) {
    UiThreadUtil.assertOnUiThread();
    TaskCompletionSource<Pair<MediaItem, Bitmap>> result = Task.create();

    String suffix = crop ? ":cover" : "";
    // A 300x300 cover request keys as the uri string followed by :300x300:cover, separate from the
    // uncropped 300x300 entry.
    String key = photo.uriString + ":" + width + "x" + height + suffix;

    // A cache hit completes the task at once on the calling thread.
    Bitmap cached = memoryCache.get(key);
    if (cached != null) {
      result.trySetResult(new Pair<>(photo, cached));
    } else {
      Set<TaskCompletionSource<Pair<MediaItem, Bitmap>>> pendingResolvers = pending.get(key);
      // Only the first request for a key starts a decode. Later ones join its set and complete
      // together in LoadBitmapTask.onPostExecute.
      if(pendingResolvers == null) {
        Set<TaskCompletionSource<Pair<MediaItem, Bitmap>>> resolvers = new HashSet<>();
        resolvers.add(result);
        pending.put(key, resolvers);
        (new LoadBitmapTask(this, photo, width, height, crop, key)).executeOnExecutor(executor);
      } else {
        pendingResolvers.add(result);
      }
    }

    return result.task;
  }

  static boolean fitsWithin(
          float w,        // requested width
          float h,        // requested height
          float max_w,    // decoded width
          float max_h,    // decoded height
          float scale,
          boolean crop) { // we're aiming for one dimension to 'match', not 'fit'

    // For 1000x1000 requested from a 4000x1000 image, factor 2 passes without crop (2000<4000) and
    // gives 2000x500, which fits. With crop it fails because 2000 is not below 1000.
    final boolean fits = crop ?
            w * scale < max_w && h * scale < max_h : // both dimensions still below the decoded size
            w * scale < max_w || h * scale < max_h;  // either dimension still below the decoded size
    return fits;
  }

  public static Bitmap decodePhoto(MediaItem photo, BitmapFactory.Options options) {
    return decodeUri(photo.uri, options);
  }

  private static Bitmap decodeUri(Uri uri, BitmapFactory.Options options) {
    ContentResolver cr = LayoutApplication.getInstance().getContentResolver();
    InputStream inputStream = null;

    try {
      inputStream = cr.openInputStream(uri);
      // With inJustDecodeBounds set, this returns null and fills options.outWidth and outHeight
      // instead.
      return BitmapFactory.decodeStream(inputStream, null, options);
    } catch (FileNotFoundException e) {
      // A missing file is logged and the method returns null.
      FLog.e(TAG, e, "failed to read photo from uri");
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ioe) {
          FLog.e(TAG, ioe, "io exception closing InputStream during photo load");
        }
      }
    }

    return null;
  }

  public static Bitmap scaleBitmap(MediaItem photo, Bitmap bitmap, float scale) {
    ExifOrientationReader.readOrientation(photo);

    // With no rotation and a scale of exactly 1, the input bitmap is returned unchanged.
    if(photo.rotation != 0 || scale != 1) {
      // Scale and rotate
      Matrix matrix = new Matrix();
      // Rotation is applied before scaling. The true flag below turns on filtering for the
      // resampling.
      matrix.postRotate(photo.rotation);
      matrix.postScale(scale, scale);

      Bitmap transformed = Bitmap.createBitmap(
              bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

      // The input is recycled, so callers must use only the returned bitmap afterwards.
      bitmap.recycle();
      bitmap = transformed;
    }

    return bitmap;
  }
}
