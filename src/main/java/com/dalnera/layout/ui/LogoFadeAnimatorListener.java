/*
 * Animator listener for a LogoView in which only the end callback acts: it detaches itself, clears
 * isFading, pins alpha at 0 and posts a ModeChangedEvent.
 */
package com.dalnera.layout.ui;

import android.animation.Animator;

import com.dalnera.layout.ModeChangedEvent;

final class LogoFadeAnimatorListener implements Animator.AnimatorListener {
  final LogoView logoView;

  LogoFadeAnimatorListener(LogoView logoView) {
    this.logoView = logoView;
  }

  @Override
  public final void onAnimationStart(Animator animation) {
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    // animate() returns the view's shared animator, so removing this listener keeps later
    // animations from repeating these steps.
    logoView.animate().setListener(null);
    logoView.isFading = false;
    logoView.setAlpha(0F);
    logoView.eventBus.post(new ModeChangedEvent());
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {
  }
}
