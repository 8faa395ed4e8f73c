package com.dalnera.common.ui.widget.touch;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchHelperTest {
  private static MotionEvent event(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    return MotionEvent.obtain(now, now, action, x, y, 0);
  }

  @Test
  public void aPressReleasedInPlaceIsATapAndADragIsNot() {
    View view = new View(RuntimeEnvironment.getApplication());
    int[] taps = new int[1];
    TouchHelper.attach(view, () -> ++taps[0] > 0);

    view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
    view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 11, 10));
    assertEquals(1, taps[0]);

    view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
    view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 10));
    view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 10));
    assertEquals(1, taps[0]);
  }
}
