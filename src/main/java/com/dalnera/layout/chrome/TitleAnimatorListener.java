package com.dalnera.layout.chrome;

import android.animation.Animator;
import android.view.View;

import com.dalnera.layout.export.LayoutMode;

final class TitleAnimatorListener
  implements Animator.AnimatorListener
{
  final EditorActionBar bar;
  
  TitleAnimatorListener(EditorActionBar paramEditorActionBar)
  {
    this.bar = paramEditorActionBar;
  }
  
  @Override
  public final void onAnimationCancel(Animator paramAnimator)
  {
  }
  
  @Override
  public final void onAnimationEnd(Animator paramAnimator)
  {
    this.bar.finishTitleAnimation();
    View localView = this.bar;
    Runnable localRunnable = new TitleResetRunnable(this);
    localView.postOnAnimationDelayed(localRunnable, 1500L);
    this.bar.showMode((LayoutMode)this.bar.mode.currentMode);
  }

  @Override
  public final void onAnimationRepeat(Animator paramAnimator)
  {
  }

  @Override
  public final void onAnimationStart(Animator paramAnimator)
  {
  }
}
