package com.dalnera.common.ui.widget.freightsanstextview;

import android.content.res.Resources;
import android.graphics.Typeface;

/** The app's display typeface. The Freight Sans font files are not shipped, so the system sans-serif face stands in. */
public final class FreightSans {
	private static Typeface typeface;

	public static Typeface getTypeface(Resources resources) {
		if (typeface == null) {
			typeface = Typeface.create("sans-serif", Typeface.NORMAL);
		}
		return typeface;
	}
}
