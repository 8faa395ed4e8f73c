package com.dalnera.common.util;

import android.view.View;

public final class ViewUtil {
	public static void setPaddingTop(View view, int top) {
		view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setPaddingBottom(View view, int bottom) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
	}

	public static void setPaddingHorizontal(View view, int horizontal) {
		view.setPadding(horizontal, view.getPaddingTop(), horizontal, view.getPaddingBottom());
	}
}
