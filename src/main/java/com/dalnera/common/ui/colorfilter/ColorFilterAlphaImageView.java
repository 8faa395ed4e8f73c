package com.dalnera.common.ui.colorfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView tinted with one colour normally and another while pressed or selected (0: no tint). */
public class ColorFilterAlphaImageView extends ImageView {
	private int normalColor;
	private int activeColor;

	public ColorFilterAlphaImageView(Context context) {
		super(context);
	}

	public ColorFilterAlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNormalColorFilter(int color) {
		normalColor = color;
		updateColorFilter();
	}

	public void setActiveColorFilter(int color) {
		activeColor = color;
		updateColorFilter();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateColorFilter();
	}

	private void updateColorFilter() {
		int color = isPressed() || isSelected() ? activeColor : normalColor;
		if (color == 0) {
			clearColorFilter();
		} else {
			setColorFilter(ColorFilterCache.getColorFilter(color));
		}
	}
}
