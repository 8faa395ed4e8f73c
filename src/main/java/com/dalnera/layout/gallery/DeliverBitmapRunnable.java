/*
 * Hands a finished bitmap to a thumbnail view, but only if the view is still reachable through its
 * weak reference and still bound to the same photo; otherwise the bitmap is dropped.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

final class DeliverBitmapRunnable implements Runnable {

  final ThumbnailLoader owner;
  final WeakReference viewRef;
  final MediaItem photo;
  final Bitmap bitmap;

  DeliverBitmapRunnable(
          ThumbnailLoader owner,
          WeakReference viewRef,
          MediaItem photo,
          Bitmap bitmap) {
    this.owner = owner;
    this.viewRef = viewRef;
    this.photo = photo;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    // A cleared weak reference yields null here, and the run then does nothing.
    final ThumbnailCallback imageView = (ThumbnailCallback) viewRef.get();
    if (imageView != null && imageView.isBoundTo(photo)) {
      // PhotoView has not been recycled - give it a bitmap
      if (bitmap != null) {
        imageView.onBitmapLoaded(photo, bitmap);
      }
    }
  }
}
