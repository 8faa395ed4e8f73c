/*
 * Draws one white circle per page in a horizontal row, with size, spacing and dimmed alpha taken
 * from styled attributes. The dot for the current page is fully opaque and cross-fades toward its
 * neighbour in the direction of pageOffset. setNumPages sets the page count and requests a new
 * measure, while currentPage and pageOffset are written directly by PagerPageListener, which then
 * invalidates the view.
 */
package com.dalnera.layout.chooser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.R;

/**
 * Draws a row of dots that indicates the current page.
 */
public class PagerIndicatorView extends View {
  private final float dotRadius;
  private final float dotSpacing;
  private final float deactivatedAlpha;

  private final Paint dotPaint;

  private int numPages;
  int currentPage;
  float pageOffset;

  public PagerIndicatorView(Context context) {
    this(context, null);
  }

  public PagerIndicatorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PagerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Without this call onDraw would not run for this view.
    setWillNotDraw(false);

    TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs,
        R.styleable.PagerIndicatorView, 0, 0);
    try {
      // When the attributes are absent, the defaults are a radius of 10, spacing of 8 and a dimmed
      // alpha of 0.5.
      dotRadius = styledAttrs.getDimension(R.styleable.PagerIndicatorView_dot_radius, 10);
      dotSpacing = styledAttrs.getDimension(R.styleable.PagerIndicatorView_spacing, 8);
      deactivatedAlpha =
          styledAttrs.getFraction(R.styleable.PagerIndicatorView_deactivated_dot_alpha, 1, 1, 0.5f);
    } finally {
      // The TypedArray is recycled in finally so it is released even if reading an attribute
      // throws.
      styledAttrs.recycle();
    }

    dotPaint = new Paint();
    dotPaint.setColor(Color.WHITE);
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setAntiAlias(true);
  }

  public void setNumPages(int pages) {
    numPages = pages;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // For example, 3 pages with radius 10 and spacing 8 need 3*20 + 2*8 = 76 pixels of width.
    int desiredDimension = (int) (numPages * dotRadius * 2 + (numPages - 1) * dotSpacing);
    setMeasuredDimension(
        View.resolveSizeAndState(desiredDimension, widthMeasureSpec, 1),
        View.resolveSizeAndState((int) (dotRadius * 2), heightMeasureSpec, 0));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float dotCenterX = dotRadius;
    float dotCenterY = getHeight() / 2f;
    for (int i = 0; i < numPages; i++) {
      // The same fraction applies to every dot: the absolute offset clamped to [0, 1].
      float percentoToNextDot = Math.max(0, Math.min(1f, Math.abs(pageOffset)));
      if (i == currentPage) {
        // For example, with dimmed alpha 0.5 and offset 0.25, the current dot gets 0.875 (paint
        // alpha 223) and the next dot gets 0.625 (paint alpha 159).
        float alpha =
            deactivatedAlpha + (1f - percentoToNextDot) * (1 - deactivatedAlpha);
        dotPaint.setAlpha((int) (alpha * 255));
      } else if (pageOffset > 0 && i == currentPage + 1) {
        // offset > 0 means the user is going forward
        float alpha =
            deactivatedAlpha + (percentoToNextDot) * (1 - deactivatedAlpha);
        dotPaint.setAlpha((int) (alpha * 255));
      } else if (pageOffset < 0 && i == currentPage - 1) {
        // offset < 0 means the user is going backwards
        float alpha =
            deactivatedAlpha + (percentoToNextDot) * (1 - deactivatedAlpha);
        dotPaint.setAlpha((int) (alpha * 255));
      } else {
        dotPaint.setAlpha((int) (deactivatedAlpha * 255));
      }
      canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, dotPaint);
      // The first center sits at dotRadius so the first dot touches the left edge; each next one
      // moves by one diameter plus the spacing.
      dotCenterX += 2 * dotRadius + dotSpacing;
    }
  }
}
