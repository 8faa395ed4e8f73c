package com.dalnera.layout.ui;

/** Optional callback held by a ViewAnimator during an animation. */
public interface ViewTweenCallback {
}
