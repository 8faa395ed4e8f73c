/*
 * Shows a gallery photo in a PhotoView and receives its loaded bitmap, ignoring bitmaps that
 * arrive for a photo this recycled holder no longer shows. delegate is an optional callback that
 * is cleared when it points at a different photo or when the holder is unbound.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

public final class GalleryPhotoHolder extends SelectionViewHolder implements ThumbnailCallback {

  private final PhotoView view;
  private final GalleryMode mode;
  private MediaItem photo;
  ThumbnailCallback delegate;

  public GalleryPhotoHolder(PhotoView view, GalleryMode mode) {
    super(view);
    this.view = view;
    this.mode = mode;
  }

  @Override
  public final void bind(GalleryItem item) {
    super.bind(item);
    this.photo = (MediaItem) item.value;
    view.bind(photo, mode);

    // Recycled viewholders can also be recycled images. Don't continue
    // loading an image that no longer makes sense.
    if (delegate != null && !delegate.isBoundTo(photo)) {
      delegate = null;
    }
  }

  @Override
  public final void unbind() {
    super.unbind();
    // Clearing the bitmap keeps a recycled view from showing the previous image while the next one
    // loads.
    view.setBitmap(null);
    delegate = null;
  }

  @Override
  public final void onBitmapLoaded(MediaItem photo, Bitmap bitmap) {
    // A late load for an earlier photo is ignored because the holder may have been rebound since.
    if (photo.equals(this.photo)) {
      view.setBitmap(bitmap);
    }
  }

  @Override
  public final boolean isBoundTo(MediaItem photo) {
    return photo.equals(this.photo);
  }
}
