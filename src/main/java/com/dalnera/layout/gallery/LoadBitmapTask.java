/*
 * Decodes one photo off the UI thread at close to a requested size and hands the result to every
 * caller waiting on the same cache key. The background step picks the largest power-of-two sample
 * size that keeps the image above the target, then scales down and rotates exactly. On the UI
 * thread a successful result goes into the shared memory cache and completes all pending resolvers
 * for the key. A failed decode cancels them instead. The key is then removed from pending.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import androidx.core.util.Pair;

import com.dalnera.common.threading.UiThreadUtil;
import com.dalnera.layout.export.ExifOrientationReader;

import java.util.Set;

import bolts.TaskCompletionSource;

final class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
  final PhotoLoader outer;
  final MediaItem photo;
  final int width;
  final int height;
  final boolean crop;
  final String key;

  LoadBitmapTask(
          PhotoLoader outer,
          MediaItem photo,
          int width,
          int height,
          boolean crop,
          String key) {
    this.outer = outer;
    this.photo = photo;
    this.width = width;
    this.height = height;
    this.crop = crop;
    this.key = key;
  }

  @Override
  protected final void onPostExecute(Bitmap bitmap) {
    super.onPostExecute(bitmap);
    UiThreadUtil.assertOnUiThread();

    Set<TaskCompletionSource<Pair<MediaItem, Bitmap>>> pendingResolvers = outer.pending.get(key);
    if (pendingResolvers != null) {
      if (bitmap == null) {
        // A null bitmap means decoding failed, and waiters see a cancelled task rather than an
        // error.
        for (TaskCompletionSource<Pair<MediaItem, Bitmap>> r : pendingResolvers) {
          r.trySetCancelled();
        }
      } else {
        PhotoLoader.memoryCache.put(key, bitmap);
        for (final TaskCompletionSource<Pair<MediaItem, Bitmap>> r : pendingResolvers) {
          r.trySetResult(new Pair<>(photo, bitmap));
        }
      }

      // Removing the key lets a later loadScaled call start a fresh task instead of joining a
      // finished one.
      pendingResolvers.clear();
      outer.pending.remove(key);
    }
  }

  @Override
  protected final Bitmap doInBackground(Void[] params) {
    MediaItem photo = this.photo;
    int width = this.width;
    int height = this.height;
    boolean crop = this.crop;
    UiThreadUtil.assertNotOnUiThread();

    // Read photo orientation
    ExifOrientationReader.readOrientation(photo);

    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass reads only the dimensions and decodes no pixels.
    options.inJustDecodeBounds = true;
    PhotoLoader.decodePhoto(photo, options);

    int actualW = options.outWidth;
    int actualH = options.outHeight;
    int size = 1;

    // For a 4000x3000 photo with 1000x1000 requested and no crop, factor 2 passes (2000<4000), so
    // size becomes 2. Factor 4 fails on both sides (4000<4000 and 4000<3000 are false), so
    // decoding happens at 2000x1500.
    for (boolean keepSampling = true; keepSampling; ) {
      keepSampling = PhotoLoader.fitsWithin(width, height, actualW, actualH, size * 2, crop);
      if (keepSampling) {
        size *= 2;
      }
    }

    options.inSampleSize = size;
    options.inJustDecodeBounds = false;

    Bitmap bitmap = PhotoLoader.decodePhoto(photo, options);
    if (bitmap == null) {
      return null;
    }

    float scaleW = (float) width / bitmap.getWidth();
    float scaleH = (float) height / bitmap.getHeight();
    // Crop takes the larger factor so the image covers the box, otherwise the smaller so it fits
    // inside. For 2000x1500 into 1000x1000 without crop, that is min(0.5, 0.667), which is 0.5,
    // giving 1000x750.
    float scale = crop ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);

    scale = Math.min(scale, 1f);  // Don't upscale

    bitmap = PhotoLoader.scaleBitmap(photo, bitmap, scale);

    return bitmap;
  }
}
