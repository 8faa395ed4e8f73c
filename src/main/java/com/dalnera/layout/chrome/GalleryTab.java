/*
 * A text tab that can draw a small filled triangle in the highlight color at its bottom-right
 * corner, with its opacity set from outside. The triangle's path is rebuilt on every size change,
 * and onDraw paints it only while drawing is enabled.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.facebook.R;
import com.dalnera.common.ui.widget.freightsanstextview.FreightSansTextView;

public class GalleryTab extends FreightSansTextView {

  private final int triangleSize;
  private final int triangleOffsetY;
  private final Path trianglePath;
  private final Paint trianglePaint = new Paint();

  private boolean drawSelectionTriangle;
  /**
   * Opacity from 0 to 1; keeps its last value while drawing is disabled.
   */
  private float selectionTriangleAlpha;

  public GalleryTab(Context context) {
    this(context, null);
  }

  public GalleryTab(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GalleryTab(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);

    trianglePaint.setStyle(Paint.Style.FILL);
    trianglePaint.setColor(getResources().getColor(R.color.highlight_blue));
    trianglePath = new Path();

    triangleSize = getResources().getDimensionPixelSize(R.dimen.selection_triangle_size);
    triangleOffsetY = getResources().getDimensionPixelSize(R.dimen.selection_triangle_offset_y);
  }

  public void setDrawSelectionTriangle(boolean draw) {
    drawSelectionTriangle = draw;
  }

  /**
   * Ignored unless drawing is enabled, so setDrawSelectionTriangle(true) has to come first for the
   * alpha to take effect.
   */
  public void setSelectionTriangleAlpha(float alpha) {
    if (drawSelectionTriangle) {
      selectionTriangleAlpha = alpha;
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    trianglePath.reset();
    // The right angle sits at the bottom-right: with w=200, h=60, size 12 and offset 4, the
    // corners are (188,56), (200,56) and (200,44).
    trianglePath.moveTo(w - triangleSize, h - triangleOffsetY);
    trianglePath.lineTo(w, h - triangleOffsetY);
    trianglePath.lineTo(w, h - triangleSize - triangleOffsetY);
    trianglePath.lineTo(w - triangleSize, h - triangleOffsetY);
    trianglePath.close();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawSelectionTriangle) {
      // Maps 0 to 1 onto 0 to 255; for example 0.3 gives 76.5, which rounds up to 77.
      trianglePaint.setAlpha(Math.round(selectionTriangleAlpha * 255));
      canvas.drawPath(trianglePath, trianglePaint);
    }
  }
}
