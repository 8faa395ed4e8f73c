/*
 * Performs a non-preload thumbnail load for a photo, but only while its view is still alive and
 * bound to that photo.
 */
package com.dalnera.layout.gallery;

import java.lang.ref.WeakReference;

final class ReloadRunnable implements Runnable {
  final ThumbnailLoader owner;
  final WeakReference viewRef;
  final MediaItem photo;

  ReloadRunnable(ThumbnailLoader owner, WeakReference viewRef, MediaItem photo) {
    this.owner = owner;
    this.viewRef = viewRef;
    this.photo = photo;
  }

  @Override
  public final void run() {
    ThumbnailCallback imageView = (ThumbnailCallback) viewRef.get();
    // A collected or rebound view skips the load, so no load runs for a view now showing something
    // else.
    if (imageView != null && imageView.isBoundTo(photo)) {
      boolean isPreload = false;
      ThumbnailLoader.loadThumbnail(owner, photo, isPreload, viewRef);
    }
  }
}
