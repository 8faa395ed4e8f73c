/*
 * Animator listener for a LogoView that, when the animation ends, detaches itself from the view's
 * animator and posts a SelectionClearedEvent; the other callbacks do nothing.
 */
package com.dalnera.layout.ui;

import android.animation.Animator;

import com.dalnera.layout.SelectionClearedEvent;

final class NuxAnimatorEndListener implements Animator.AnimatorListener {
  final LogoView logoView;

  NuxAnimatorEndListener(LogoView logoView) {
    this.logoView = logoView;
  }

  @Override
  public final void onAnimationStart(Animator animator) {
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    // Detaching first keeps later animations on the same shared animator from posting the event
    // again.
    logoView.animate().setListener(null);
    logoView.eventBus.post(new SelectionClearedEvent());
  }

  @Override
  public final void onAnimationCancel(Animator animator) {
  }

  @Override
  public final void onAnimationRepeat(Animator animator) {
  }
}
