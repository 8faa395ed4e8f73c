package com.dalnera.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.R;
import com.dalnera.layout.animation.Keyframe;
import com.dalnera.layout.animation.LayoutAnimator;
import com.dalnera.layout.export.LayoutMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NuxJobsTest {
  private LayoutActivity activity;
  private View nux;
  private LayoutAnimator intro;

  @Before
  public void firstStart() throws Exception {
    activity = Start.launch().get();
    nux = activity.findViewById(R.id.nux_view);
    intro = ReflectionHelpers.getField(nux, "controller");
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
  }

  // A finger drawn from right to left across the view.
  private static void swipe(View view) {
    float width = view.getWidth();
    float y = view.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.8f, y, 0));
    for (int i = 1; i <= 6; i++) {
      idle(10);
      view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, width * (0.8f - 0.1f * i), y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, width * 0.2f, y, 0));
  }

  private static void longPress(View view) {
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    idle(1000);
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
  }

  // The page on screen, by its highlighted progress dot (1 to 5).
  private int page() {
    Keyframe shown = intro.currentValue();
    for (int page = 1; page <= 5; page++) {
      if (shown.getState("progress_dot_" + page).alpha > 0.3f) {
        return page;
      }
    }
    return 0;
  }

  private Intent tap(int id) {
    activity.findViewById(id).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void theIntroPlaysAsSwipedOpensItsLinksStartsTheAppAndReplaysOnALongPressOfTheLogo() throws Exception {
    assertEquals(LayoutMode.NUX_MODE, Start.mode(activity));
    assertEquals(1, page());
    for (int page = 2; page <= 5; page++) {
      swipe(nux);
      Start.settle(activity);
      assertEquals(page, page());
    }
    assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
    Intent terms = tap(R.id.terms_link);
    assertEquals(Intent.ACTION_VIEW, terms.getAction());
    assertEquals(LegalLinks.termsUri, terms.getData());
    assertEquals(LegalLinks.privacyUri, tap(R.id.privacy_link).getData());

    tap(R.id.start_button);
    Start.settle(activity);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, Start.mode(activity));
    assertTrue(LayoutPrefs.hasCompletedNux());
    assertEquals(View.GONE, nux.getVisibility());

    longPress(activity.findViewById(R.id.icon_square));
    Start.settle(activity);
    assertEquals(LayoutMode.NUX_MODE, Start.mode(activity));
    assertEquals(View.VISIBLE, nux.getVisibility());
    assertEquals(1, page());
    swipe(nux);
    Start.settle(activity);
    assertEquals(2, page());
    activity.onBackPressed();
    Start.settle(activity);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, Start.mode(activity));
  }

  // Back does not skip the intro on a first run (only a replay can be left with it).
  @Test
  public void backKeepsTheFirstIntro() {
    activity.onBackPressed();
    Start.settle(activity);
    assertEquals(LayoutMode.NUX_MODE, Start.mode(activity));
    assertEquals(View.VISIBLE, nux.getVisibility());
  }

  // A swipe made while a page still plays is kept, and turns the page once it has played.
  @Test
  public void aSwipeDuringAPageIsAppliedWhenItHasPlayed() {
    swipe(nux);
    idle(1500);
    swipe(nux);
    assertEquals(2, page());
    Start.settle(activity);
    Start.settle(activity);
    assertEquals(3, page());
  }
}
