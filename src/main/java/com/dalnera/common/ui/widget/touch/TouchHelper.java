package com.dalnera.common.ui.widget.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a view's touches into taps for a TapTarget: a press released without moving past the
 * touch slop. The view shows as pressed meanwhile. With useDeferredTouchHandling the tap runs
 * after the touch event, posted to the view; with ignoreTouches the view's own handling applies.
 */
public final class TouchHelper implements View.OnTouchListener {
  private final View view;
  private final TapTarget target;
  private final int touchSlop;
  private float downX;
  private float downY;
  private boolean tracking;

  public boolean useDeferredTouchHandling;
  public boolean ignoreTouches;

  TouchHelper(View view, TapTarget target) {
    this.view = view;
    this.target = target;
    this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
  }

  public static TouchHelper attach(View view, TapTarget target) {
    TouchHelper helper = new TouchHelper(view, target);
    view.setOnTouchListener(helper);
    return helper;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (ignoreTouches) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        tracking = true;
        view.setPressed(true);
        return true;
      case MotionEvent.ACTION_MOVE:
        if (tracking && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
          tracking = false;
          view.setPressed(false);
        }
        return true;
      case MotionEvent.ACTION_UP:
        view.setPressed(false);
        if (tracking) {
          tracking = false;
          if (useDeferredTouchHandling) {
            view.post(() -> target.onTap());
          } else {
            return target.onTap();
          }
        }
        return true;
      case MotionEvent.ACTION_CANCEL:
        tracking = false;
        view.setPressed(false);
        return true;
      default:
        return false;
    }
  }
}
