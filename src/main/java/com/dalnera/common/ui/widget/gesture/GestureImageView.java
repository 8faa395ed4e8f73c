package com.dalnera.common.ui.widget.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap cropped to fill the view. With touch enabled, one finger pans the crop and two
 * zoom it about their focus, from filling the view (zoom 1) to MAX_ZOOM times that; the crop
 * never leaves the bitmap. The crop can be mirrored and flipped. A long press goes to
 * onLongPress. Subclasses hook onScroll, onScale, resetTransform, updateTransform and
 * setImageBitmap to learn of every change.
 */
public class GestureImageView extends View
    implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
  static final float MAX_ZOOM = 4f;

  /** Mirrored: shown left to right reversed. */
  public boolean mirrored;
  /** Flipped: shown upside down. */
  public boolean flipped;

  private final GestureDetector gestureDetector;
  private final ScaleGestureDetector scaleDetector;
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Matrix drawMatrix = new Matrix();
  // The part of the bitmap on show, in fractions of the bitmap.
  private final RectF crop = new RectF(0f, 0f, 1f, 1f);
  private Bitmap bitmap;
  private boolean touchEnabled;
  private boolean highlighted;

  public GestureImageView(Context context) {
    super(context);
    gestureDetector = new GestureDetector(context, this);
    scaleDetector = new ScaleGestureDetector(context, this);
  }

  public void setImageBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    mirrored = false;
    flipped = false;
    resetTransform();
  }

  public Bitmap getImageBitmap() {
    return bitmap;
  }

  public void setTouchEnabled(boolean enabled) {
    touchEnabled = enabled;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
    invalidate();
  }

  /** Mirrors the photo (left to right). */
  public void toggleMirror() {
    mirrored = !mirrored;
    updateTransform();
  }

  /** Flips the photo (upside down). */
  public void toggleFlip() {
    flipped = !flipped;
    updateTransform();
  }

  /** Centers the bitmap and fills the view with it. */
  public void resetTransform() {
    crop.set(0f, 0f, 1f, 1f);
    updateTransform();
  }

  /** Fits the crop to the view's current shape, keeping its center and zoom. */
  public void updateTransform() {
    if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
      applyCrop(crop.centerX(), crop.centerY(), zoomOf(crop));
    }
    invalidate();
  }

  public RenderState getRenderState() {
    RectF visible = new RectF(0f, 0f, getWidth(), getHeight());
    RectF mapped = new RectF(mirrored ? crop.right : crop.left, flipped ? crop.bottom : crop.top,
        mirrored ? crop.left : crop.right, flipped ? crop.top : crop.bottom);
    Rect bitmapRect = bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    RectF display = new RectF(bitmapRect);
    drawMatrix.mapRect(display);
    Matrix inverse = new Matrix();
    drawMatrix.invert(inverse);
    return new RenderState(visible, display, bitmapRect, bitmap, mapped, inverse);
  }

  /** Shows the state's bitmap and crop, fitted to this view's shape. */
  public void setRenderState(RenderState state) {
    bitmap = state.bitmap;
    mirrored = state.mappedRect.left > state.mappedRect.right;
    flipped = state.mappedRect.top > state.mappedRect.bottom;
    crop.set(state.mappedRect);
    crop.sort();
    updateTransform();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateTransform();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap != null) {
      canvas.save();
      canvas.clipRect(0, 0, getWidth(), getHeight());
      canvas.drawBitmap(bitmap, drawMatrix, paint);
      canvas.restore();
    }
    if (highlighted) {
      canvas.drawColor(0x40ffffff);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!touchEnabled) {
      return super.onTouchEvent(event);
    }
    scaleDetector.onTouchEvent(event);
    gestureDetector.onTouchEvent(event);
    return true;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    return true;
  }

  @Override
  public void onShowPress(MotionEvent event) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }

  /** Hook for a tap that the view should act on; the view itself never calls it. */
  public void onTap(MotionEvent event) {
  }

  @Override
  public void onLongPress(MotionEvent event) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  /** Pans the crop with the finger, up to the bitmap's edges. */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (bitmap == null || getWidth() == 0 || getHeight() == 0 || scaleDetector.isInProgress()) {
      return false;
    }
    float dx = distanceX / getWidth() * crop.width() * (mirrored ? -1f : 1f);
    float dy = distanceY / getHeight() * crop.height() * (flipped ? -1f : 1f);
    float left = clamp(crop.left + dx, 0f, 1f - crop.width());
    float top = clamp(crop.top + dy, 0f, 1f - crop.height());
    if (left == crop.left && top == crop.top) {
      return false;
    }
    crop.offsetTo(left, top);
    updateMatrix();
    return true;
  }

  /** Zooms about the fingers' focus, keeping the photo point under it in place. */
  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
      return false;
    }
    float zoom = zoomOf(crop);
    float newZoom = clamp(zoom * detector.getScaleFactor(), 1f, MAX_ZOOM);
    if (newZoom == zoom) {
      return false;
    }
    float shrink = 1f - zoom / newZoom;
    float offsetX = (detector.getFocusX() / getWidth() - 0.5f) * (mirrored ? -1f : 1f);
    float offsetY = (detector.getFocusY() / getHeight() - 0.5f) * (flipped ? -1f : 1f);
    applyCrop(crop.centerX() + offsetX * crop.width() * shrink,
        crop.centerY() + offsetY * crop.height() * shrink, newZoom);
    return true;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    return bitmap != null;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
  }

  // Width, in bitmap pixels, of the largest crop of the given shape that the bitmap holds.
  private float fillWidth(float aspect) {
    float w = bitmap.getWidth();
    float h = bitmap.getHeight();
    return w / h > aspect ? h * aspect : w;
  }

  private float zoomOf(RectF rect) {
    float w = rect.width() * bitmap.getWidth();
    float h = rect.height() * bitmap.getHeight();
    return w > 0f && h > 0f ? fillWidth(w / h) / w : 1f;
  }

  private void applyCrop(float centerX, float centerY, float zoom) {
    zoom = clamp(zoom, 1f, MAX_ZOOM);
    float aspect = (float) getWidth() / getHeight();
    float w = fillWidth(aspect) / zoom;
    float cropWidth = w / bitmap.getWidth();
    float cropHeight = w / aspect / bitmap.getHeight();
    float left = clamp(centerX - cropWidth / 2f, 0f, 1f - cropWidth);
    float top = clamp(centerY - cropHeight / 2f, 0f, 1f - cropHeight);
    crop.set(left, top, left + cropWidth, top + cropHeight);
    updateMatrix();
  }

  private void updateMatrix() {
    float scaleX = getWidth() / (crop.width() * bitmap.getWidth());
    float scaleY = getHeight() / (crop.height() * bitmap.getHeight());
    drawMatrix.setTranslate(-(mirrored ? crop.right : crop.left) * bitmap.getWidth(),
        -(flipped ? crop.bottom : crop.top) * bitmap.getHeight());
    drawMatrix.postScale(mirrored ? -scaleX : scaleX, flipped ? -scaleY : scaleY);
    invalidate();
  }

  private static float clamp(float value, float min, float max) {
    return Math.max(min, Math.min(value, max));
  }
}
