/*
 * Receives an item's loaded bitmap and reports which item is bound.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
	public abstract void onBitmapLoaded(MediaItem item, Bitmap bitmap);
	public abstract boolean isBoundTo(MediaItem item);
}
