/*
 * Stand-in for Shimmer's ShimmerFrameLayout (a Facebook library, not served): a FrameLayout whose
 * content pulses in brightness while shimmering.
 */
package com.facebook.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerFrameLayout extends FrameLayout {
  private ObjectAnimator animator;

  public ShimmerFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void startShimmerAnimation() {
    if (animator == null) {
      animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.5f, 1f);
      animator.setDuration(1200);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.start();
    }
  }

  public void stopShimmerAnimation() {
    if (animator != null) {
      animator.cancel();
      animator = null;
      setAlpha(1f);
    }
  }
}
