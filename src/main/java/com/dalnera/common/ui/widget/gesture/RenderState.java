package com.dalnera.common.ui.widget.gesture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * How a GestureImageView shows its bitmap. mappedRect is the part of the bitmap on show, in
 * fractions of the bitmap; left > right when mirrored, top > bottom when flipped. It is all a
 * view needs to show the same crop of the same photo at another resolution or size; the other
 * rects and the matrix are what that crop came to in the view it was taken from.
 */
public final class RenderState {
  /** The view's own bounds, in its pixels. */
  public final RectF visibleRect;
  /** Where the whole bitmap lies, in the view's pixels. */
  public final RectF displayRect;
  public final Rect bitmapRect;
  public final Bitmap bitmap;
  public final RectF mappedRect;
  /** From the view's pixels to the bitmap's. */
  public final Matrix inverseMatrix;

  public RenderState(RectF visibleRect, RectF displayRect, Rect bitmapRect, Bitmap bitmap,
      RectF mappedRect, Matrix inverseMatrix) {
    this.visibleRect = visibleRect;
    this.displayRect = displayRect;
    this.bitmapRect = bitmapRect;
    this.bitmap = bitmap;
    this.mappedRect = mappedRect;
    this.inverseMatrix = inverseMatrix;
  }
}
