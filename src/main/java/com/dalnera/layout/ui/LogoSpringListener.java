/*
 * Drives a LogoView from a rebound spring. As the spring position goes from 0 to 1, the logo's
 * scale moves from fromScale to 1 and its translationY from fromTranslationY to 0, and each
 * callback is then passed on to the delegate. When the spring comes to rest, the listener removes
 * every listener from that spring, unlocks the view and posts SelectionClearedEvent.
 */
package com.dalnera.layout.ui;

import com.dalnera.layout.SelectionClearedEvent;

public final class LogoSpringListener implements com.facebook.rebound.SpringListener {
  final LogoView logoView;
  final float fromScale;
  final float fromTranslationY;
  final com.facebook.rebound.SpringListener delegate;

  public LogoSpringListener(LogoView logoView, float fromScale, float fromTranslationY, com.facebook.rebound.SpringListener delegate) {
    this.logoView = logoView;
    this.fromScale = fromScale;
    this.fromTranslationY = fromTranslationY;
    this.delegate = delegate;
  }

  @Override
  public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
    double position = spring.currentState.position;
    // Example: with fromScale 0.5, position 0.5 gives a scale of 0.75.
    float scale = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(position, 0, 1, fromScale, 1);

    float translationY = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(position, 0, 1, fromTranslationY, 0);
    logoView.setTranslationY(translationY);
    logoView.setScaleX(scale);
    logoView.setScaleY(scale);
    delegate.onSpringUpdate(spring);
  }

  @Override
  public final void onSpringAtRest(com.facebook.rebound.Spring spring) {
    spring.listeners.clear();
    logoView.isLocked = false;
    delegate.onSpringAtRest(spring);
    logoView.eventBus.post(new SelectionClearedEvent());
  }

  @Override
  public final void onSpringEndStateChange(com.facebook.rebound.Spring spring) {
    delegate.onSpringEndStateChange(spring);
  }
}
