/*
 * Responds only to the end of the action bar's title animation. It finishes the animation on the
 * bar, schedules a TitleResetRunnable 1.5 seconds later and shows the bar's current mode. Start,
 * repeat and cancel are ignored.
 */
package com.dalnera.layout.chrome;

import android.animation.Animator;

final class TitleAnimatorListener
  implements Animator.AnimatorListener
{
  final EditorActionBar bar;
  
  TitleAnimatorListener(EditorActionBar bar)
  {
    this.bar = bar;
  }
  
  @Override
  public final void onAnimationCancel(Animator animator)
  {
  }
  
  @Override
  public final void onAnimationEnd(Animator animator)
  {
    this.bar.finishTitleAnimation();
    this.bar.postOnAnimationDelayed(new TitleResetRunnable(this), 1500L);
    this.bar.showMode(this.bar.mode.currentMode);
  }

  @Override
  public final void onAnimationRepeat(Animator animator)
  {
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
  }
}
