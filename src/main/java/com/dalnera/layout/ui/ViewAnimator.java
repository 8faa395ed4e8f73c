/*
 * Keeps one animator per view in a shared map and moves that view's properties with a single
 * spring whose position runs from 0 to 1. Builder calls set a flag plus from and to values for
 * each property. start() registers the animator again and restarts the spring. The
 * ViewTweenListener attached in the constructor then reads these fields on every spring update.
 * reset() clears the flags, visibilities, listeners and spring settings so a reused instance
 * starts clean.
 */
package com.dalnera.layout.ui;

import android.view.View;

import com.facebook.rebound.SpringSystem;

import java.util.HashMap;

/** Applies a spring action to any view properties the user wishes using plain builder-like syntax */
public final class ViewAnimator extends com.facebook.rebound.SimpleSpringListener {

    /**
     * forView returns the entry stored here, so repeated calls for one view share one spring. The
     * listener removes the entry when the spring comes to rest, so the next forView call after
     * that builds a new animator.
     */
    static final HashMap<View, ViewAnimator> animators = new HashMap<View, ViewAnimator>();

    /**
     * Given to every new animator's spring and restored by reset().
     */
    public static final com.facebook.rebound.SpringConfig defaultSpring = com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(40.0, 7.0);

    private com.facebook.rebound.Spring spring;

    public View view;

    public boolean animateTranslationX;
    public boolean animateTranslationY;
    boolean animateScaleX;
    boolean animateScaleY;
    boolean animateAlpha;
    boolean animateRotation;

    public float fromTranslationX;
    public float fromTranslationY;
    public float toTranslationX;
    public float toTranslationY;
    float fromScaleX;
    float fromScaleY;
    float toScaleX;
    float toScaleY;
    float pivotX;
    float pivotY;
    float fromAlpha;
    float toAlpha;
    float fromRotation;
    float toRotation;

    /**
     * The value -1 means leave visibility alone. Otherwise the listener applies restVisibility
     * when the spring's end value changes and endVisibility when the spring comes to rest.
     */
    public int restVisibility;
    public int endVisibility;

    ViewTweenCallback updateCallback;

    public TweenEndListener endListener;

    private ViewAnimator(View view) {
        animateTranslationX = false;
        animateTranslationY = false;
        animateScaleX = false;
        animateScaleY = false;
        animateAlpha = false;
        animateRotation = false;

        this.view = view;

        // Each animator gets its own spring, and the listener keeps a reference to this animator
        // so it can read its fields on every update.
        spring = SpringSystem.create().createSpring().setSpringConfig(defaultSpring).addListener(new ViewTweenListener(this, (byte) 0));

        restVisibility = -1;
        endVisibility = -1;
    }

    /** Returns a builder for animating {@code view}. */
    public static ViewAnimator forView(View view) {
        ViewAnimator viewAnimator;
        if (animators.containsKey(view)) {
            viewAnimator = animators.get(view);
        } else {
            viewAnimator = new ViewAnimator(view);
            // Registered here so that later calls for the same view return this instance until its
            // spring rests.
            animators.put(view, viewAnimator);
        }
        return viewAnimator;
    }

    /** Scales the view on the Y-axis. */
    public final ViewAnimator scaleY(float startY, float endY, float pivotY) {
        animateScaleY = true;
        fromScaleY = startY;
        toScaleY = endY;
        // The pivot is not applied here; the listener sets it on every update before scaling.
        this.pivotY = pivotY;
        return this;
    }

    /** Scales the view on the X-axis. */
    public final ViewAnimator scaleX(float startX, float endX, float pivotX) {
        animateScaleX = true;
        fromScaleX = startX;
        toScaleX = endX;
        this.pivotX = pivotX;
        return this;
    }

    /** Fades the view from {@code startAlpha} to {@code endAlpha}. */
    public final ViewAnimator alpha(float startAlpha, float endAlpha) {
        animateAlpha = true;
        fromAlpha = startAlpha;
        toAlpha = endAlpha;
        return this;
    }

    /** Starts animating the configured properties. */
    public final ViewAnimator start() {
        // The entry is put back because resting removes it, so an animator restarted after
        // finishing is found again by forView.
        animators.put(view, this);
        // Stopping first makes the spring jump to 0 and then run to 1 from rest. For example,
        // alpha(0, 1) gives alpha 0.5 when the position is 0.5.
        spring.setAtRest().setCurrentValue(0.0).setEndValue(1.0);
        return this;
    }

    /** Resets the animation parameters in order to reuse the builder. */
    public final ViewAnimator reset() {
        spring.setAtRest();
        spring.setSpringConfig(defaultSpring);
        // With clamping off, the position can pass 1 before it settles, so translation, scale and
        // rotation can overshoot their targets.
        spring.overshootClampingEnabled = false;

        animateTranslationX = false;
        animateTranslationY = false;
        animateScaleX = false;
        animateScaleY = false;
        animateAlpha = false;
        animateRotation = false;

        restVisibility = -1;
        endVisibility = -1;
        updateCallback = null;
        endListener = null;

        return this;
    }
}
