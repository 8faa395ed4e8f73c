/*
 * Hands out one shared SRC_ATOP tint filter per color, creating it on first request and reusing it
 * afterward.
 */
package com.dalnera.common.ui.colorfilter;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

public final class ColorFilterCache {
	private static final SparseArray<ColorFilter> cache = new SparseArray<ColorFilter>();

	public static ColorFilter getColorFilter(int color) {
		ColorFilter colorFilter = cache.get(color);
		if (colorFilter == null) {
			// SRC_ATOP paints the color only over already drawn pixels, keeping their alpha.
			colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			cache.put(color, colorFilter);
		}
		return colorFilter;
	}
}
