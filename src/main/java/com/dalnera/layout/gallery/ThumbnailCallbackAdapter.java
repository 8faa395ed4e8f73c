/*
 * Forwards both ThumbnailCallback calls unchanged to the wrapped GalleryPhotoHolder, which decides
 * how to show a loaded bitmap and whether it is still bound to that item.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

final class ThumbnailCallbackAdapter implements ThumbnailCallback {
	final GalleryPhotoHolder holder;
	final GalleryAdapter adapter;

	ThumbnailCallbackAdapter(GalleryAdapter adapter, GalleryPhotoHolder holder) {
		this.adapter = adapter;
		this.holder = holder;

	}

	@Override
	public final void onBitmapLoaded(MediaItem item, Bitmap bitmap) {
		this.holder.onBitmapLoaded(item, bitmap);
	}

	@Override
	public final boolean isBoundTo(MediaItem item) {
		return this.holder.isBoundTo(item);
	}
}
