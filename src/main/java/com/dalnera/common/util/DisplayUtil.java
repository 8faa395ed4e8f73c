package com.dalnera.common.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtil {
	private static final float MINIMUM_MESSAGE_HEIGHT_DP = 64;

	public static float getMinimumMessageHeight(DisplayMetrics metrics) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MINIMUM_MESSAGE_HEIGHT_DP, metrics);
	}
}
