/*
 * Gesture listener that turns drags into scroll positions for a PagedLinearLayout by setting its
 * scroller value directly. It also records the negated fling velocity in the owner's fields.
 */
package com.dalnera.layout.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.dalnera.layout.export.Axis;
import com.dalnera.layout.export.SwipeDetector;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
  final PagedLinearLayout owner;

  private ScrollGestureListener(PagedLinearLayout owner) {
    this.owner = owner;
  }

  ScrollGestureListener(PagedLinearLayout pagedLinearLayout, byte b) {
    this(pagedLinearLayout);
  }
  @Override
  public final boolean onDown(MotionEvent event) {
    return true;
  }

  @Override
  public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
    // The first scroll of a drag takes touchSlop off distanceX, so movement starts from the slop
    // boundary. With a slop of 16, a distance of 30 becomes 14 and -30 becomes -14.
    if (!owner.dragged) {
      if (distanceX < 0) {
        distanceX += owner.touchSlop;
      } else {
        distanceX -= owner.touchSlop;
      }
      owner.dragged = true;
    }
    Axis swipeAxis = SwipeDetector.detectAxis(event1, event2);
    if (swipeAxis == Axis.X) {
      owner.horizontalSwipe = true;
      ViewParent parent = owner.getParent();
      if (parent != null) {
        // Once the swipe is horizontal, the parent may no longer intercept this touch stream.
        parent.requestDisallowInterceptTouchEvent(true);
      }
    }

    // Damp the drag while the current scroll is past either end
    float scroll = owner.getScroll();
    float offset = scroll;
    if (offset < 0) {
      offset = (float) Math.abs(offset);
      offset = scaleForOverscroll(offset);
      distanceX = (distanceX * offset);
    } else if (offset > owner.getMaxScroll()) {
      offset = offset - owner.getMaxScroll();
      offset = scaleForOverscroll(offset);
      distanceX = distanceX * offset;
    }

    float newOffset = scroll + distanceX;

    owner.scroller.setCurrentValue(newOffset);
    return true;
  }

  /**
   * Returns (1 - overscroll / width)^4. Example: a width of 1000 and a scroll of -200 give 0.8^4 =
   * 0.4096, so a drag of 10 moves the scroll only about 4.1.
   */
  private float scaleForOverscroll(float offset) {
    offset = Math.abs(offset) / (float) owner.getWidth();
    offset = 1F - offset;
    return (float) Math.pow(offset, 4F);
  }

  @Override
  public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    owner.flingVelocity = -velocityX;
    return true;
  }
}
