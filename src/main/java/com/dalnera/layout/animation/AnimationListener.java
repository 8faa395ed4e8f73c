/*
 * Single-method callback that receives the LayoutAnimator whose animation changed.
 */
package com.dalnera.layout.animation;

public interface AnimationListener {
    void onAnimationChanged(LayoutAnimator layoutAnimator);
}
