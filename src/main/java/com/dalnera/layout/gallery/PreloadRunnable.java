/*
 * Runs a preload pass for one photo and, when thumbnails are large enough, also schedules a full
 * load for the same view.
 */
package com.dalnera.layout.gallery;

import java.lang.ref.WeakReference;

final class PreloadRunnable implements Runnable {
  final ThumbnailLoader owner;
  final MediaItem photo;
  final WeakReference viewRef;

  PreloadRunnable(
          ThumbnailLoader _owner,
          MediaItem _photo,
          WeakReference _viewRef) {
    owner = _owner;
    photo = _photo;
    viewRef = _viewRef;
  }

  @Override
  public final void run() {
    boolean isPreload = true;
    ThumbnailLoader.loadThumbnail(owner, photo, isPreload, viewRef);
    // Example: size 120 gives 96, not above 96, so no full load; 121 gives 96.8 and schedules one.
    if (owner.thumbnailSize * 0.8F > 96.0F) {
      owner.scheduleLoad(photo, viewRef);
    }
  }
}
