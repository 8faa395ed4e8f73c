/*
 * Drives a ViewAnimator's view as its spring moves. Each enabled property gets from + (to - from)
 * × position. When the spring comes to rest, it drops the animator from the shared map, applies
 * endVisibility and notifies endListener. When the spring's end value changes, it applies
 * restVisibility.
 */
package com.dalnera.layout.ui;

final class ViewTweenListener extends com.facebook.rebound.SimpleSpringListener {

    final ViewAnimator owner;

    private ViewTweenListener(ViewAnimator animator) {
        owner = animator;
    }

    /**
     * The byte argument is ignored; this package-visible constructor only forwards to the private
     * one.
     */
    ViewTweenListener(ViewAnimator animator, byte unused) {
        this(animator);
    }

    @Override public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
        // The position is 0 at the start and 1 at the target, and it can briefly exceed 1 while
        // the spring overshoots.
        float amount = (float) spring.currentState.position;

        if (owner.animateTranslationX) {
            float distance = owner.toTranslationX - owner.fromTranslationX;
            // For example, from 0 to 100 at position 0.25 sets a translation of 25.
            owner.view.setTranslationX((distance * amount) + owner.fromTranslationX);
        }

        if (owner.animateTranslationY) {
            float distance = owner.toTranslationY - owner.fromTranslationY;
            owner.view.setTranslationY((distance * amount) + owner.fromTranslationY);
        }

        if (owner.animateScaleX) {
            // The pivot is set before the scale so the view scales around the requested point.
            owner.view.setPivotX(owner.pivotX);
            float distance = owner.toScaleX - owner.fromScaleX;
            owner.view.setScaleX((distance * amount) + owner.fromScaleX);
        }

        if (owner.animateScaleY) {
            owner.view.setPivotY(owner.pivotY);
            float distance = owner.toScaleY - owner.fromScaleY;
            owner.view.setScaleY((distance * amount) + owner.fromScaleY);
        }

        if (owner.animateAlpha) {
            float distance = owner.toAlpha - owner.fromAlpha;
            // The result is clamped to the 0 to 1 range. For example, from 0 to 1 at an overshoot
            // position of 1.1 gives 1.1, which is stored as 1.
            float alpha = Math.max(0, Math.min((distance * amount) + owner.fromAlpha, 1));
            owner.view.setAlpha(alpha);
        }

        if (owner.animateRotation) {
            float distance = owner.toRotation - owner.fromRotation;
            float rotation = (distance * amount) + owner.fromRotation;
            owner.view.setRotation(rotation);
        }

        if (owner.updateCallback != null) {
            ViewTweenCallback callback = owner.updateCallback;
        }
    }

    @Override public final void onSpringAtRest(com.facebook.rebound.Spring spring) {
        // After removal, a later forView for this view creates a fresh animator instead of reusing
        // this one.
        ViewAnimator.animators.remove(owner.view);
        if (owner.endVisibility != -1) {
            owner.view.setVisibility(owner.endVisibility);
        }
        if (owner.endListener != null) {
            owner.endListener.onFinished();
        }
    }

    @Override public final void onSpringEndStateChange(com.facebook.rebound.Spring spring) {
        // Runs when the spring's end value is changed, as the setEndValue(1.0) call in start()
        // does, so the visibility is applied as the animation begins.
        if (owner.restVisibility != -1) {
            owner.view.setVisibility(owner.restVisibility);
        }
    }
}
