/*
 * Classifies the movement between two touch events as a horizontal swipe, a vertical swipe, or
 * neither when it stays within the touch slop. The slop comes from the application's
 * ViewConfiguration, or from a dimension resource if reading it throws.
 */
package com.dalnera.layout.export;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.R;
import com.dalnera.layout.LayoutApplication;

public class SwipeDetector {
	private static final Class<?> TAG = SwipeDetector.class;
	
	/**
	 * Naive algorithm for distinguishing click/scroll vs swipe based on angle
	 * between two touch event points: [point, point]
	 */
	public static Axis detectAxis(MotionEvent first, MotionEvent second) {
		final LayoutApplication app = LayoutApplication.getInstance();
		// Without an application instance the slop can't be read, so the result is NONE.
		if(first == null || second == null || app == null) return Axis.NONE;
		
		float touchSlop;
		try {
			touchSlop = ViewConfiguration.get(app).getScaledTouchSlop();
		} catch (Exception e) {
			com.facebook.common.logging.FLog.w(TAG, "failed to read touch slop from ViewConfiguration: falling back", e);
			touchSlop = app.getResources().getDimensionPixelOffset(R.dimen.fallback_touch_slop);
		}
		
		final float dX = Math.abs(first.getRawX() - second.getRawX());
		final float dY = Math.abs(first.getRawY() - second.getRawY());
		
		final float dist = (float) Math.sqrt(dX*dX + dY*dY);
		// Both deltas are absolute, so the angle from horizontal is 0 to 90 degrees; dX=30 and
		// dY=40 give dist 50 and about 53 degrees, so Y.
		final float angle = (float) Math.toDegrees(Math.asin(dY/dist));
		
		// An angle of exactly 45 degrees counts as X.
		return dist > touchSlop 
				? ((angle > 45) ? Axis.Y : Axis.X)
				: Axis.NONE;
	}
}
