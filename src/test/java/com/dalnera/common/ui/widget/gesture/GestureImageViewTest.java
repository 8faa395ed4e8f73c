package com.dalnera.common.ui.widget.gesture;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {
  private GestureImageView view;
  private long downTime;

  @Before
  public void setUp() {
    // A 2:1 photo in a square cell: the cell shows the middle half of it.
    view = new GestureImageView(RuntimeEnvironment.getApplication());
    view.setTouchEnabled(true);
    view.setImageBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888));
    view.layout(0, 0, 1000, 1000);
  }

  private void touch(int action, float... xs) {
    int count = xs.length;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = 500f;
      coords[i].pressure = 1f;
      coords[i].size = 1f;
    }
    if (action == MotionEvent.ACTION_DOWN) {
      downTime = SystemClock.uptimeMillis();
    }
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
        properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    view.onTouchEvent(event);
    event.recycle();
  }

  private void drag(float fromX, float toX) {
    touch(MotionEvent.ACTION_DOWN, fromX);
    touch(MotionEvent.ACTION_MOVE, fromX + Math.signum(toX - fromX) * 50f);
    touch(MotionEvent.ACTION_MOVE, toX);
    touch(MotionEvent.ACTION_UP, toX);
  }

  private void pinch(float fromSpan, float toSpan) {
    int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    touch(MotionEvent.ACTION_DOWN, 500f - fromSpan / 2f);
    touch(pointerDown, 500f - fromSpan / 2f, 500f + fromSpan / 2f);
    for (int step = 1; step <= 10; step++) {
      float span = fromSpan + (toSpan - fromSpan) * step / 10f;
      touch(MotionEvent.ACTION_MOVE, 500f - span / 2f, 500f + span / 2f);
    }
    touch(pointerUp, 500f - toSpan / 2f, 500f + toSpan / 2f);
    touch(MotionEvent.ACTION_UP, 500f - toSpan / 2f);
  }

  private static void assertRect(float left, float top, float right, float bottom, RectF rect) {
    assertEquals(left, rect.left, 1e-3f);
    assertEquals(top, rect.top, 1e-3f);
    assertEquals(right, rect.right, 1e-3f);
    assertEquals(bottom, rect.bottom, 1e-3f);
  }

  @Test
  public void panningStopsAtTheEdgesOfThePhoto() {
    assertRect(0.25f, 0f, 0.75f, 1f, view.getRenderState().mappedRect);

    drag(900f, -4000f);
    assertRect(0.5f, 0f, 1f, 1f, view.getRenderState().mappedRect);

    drag(100f, 5000f);
    assertRect(0f, 0f, 0.5f, 1f, view.getRenderState().mappedRect);
  }

  @Test
  public void zoomStaysBetweenFillingTheCellAndFourTimesThat() {
    pinch(200f, 1800f);
    RectF zoomedIn = view.getRenderState().mappedRect;
    assertEquals(0.5f / GestureImageView.MAX_ZOOM, zoomedIn.width(), 1e-3f);
    assertEquals(0.5f, zoomedIn.centerX(), 1e-3f);

    pinch(1800f, 200f);
    assertRect(0.25f, 0f, 0.75f, 1f, view.getRenderState().mappedRect);
  }

  @Test
  public void aMirroredCropMovedToACellOfAnotherShapeStaysMirroredAndFillsIt() {
    view.toggleMirror();
    GestureImageView wide = new GestureImageView(RuntimeEnvironment.getApplication());
    wide.layout(0, 0, 1000, 500);

    wide.setRenderState(view.getRenderState());

    assertRect(1f, 0f, 0f, 1f, wide.getRenderState().mappedRect);
  }
}
