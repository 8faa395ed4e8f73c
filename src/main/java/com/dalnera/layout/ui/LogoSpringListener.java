package com.dalnera.layout.ui;

import com.dalnera.layout.SelectionClearedEvent;

public final class LogoSpringListener implements com.facebook.l.g {
  final LogoView logoView;
  final float fromScale;
  final float toTranslationY;
  final com.facebook.l.g delegate;

  public LogoSpringListener(LogoView logoView, float fromScale, float toTranslationY, com.facebook.l.g delegate) {
    this.logoView = logoView;
    this.fromScale = fromScale;
    this.toTranslationY = toTranslationY;
    this.delegate = delegate;
  }

  @Override
  public final void a(com.facebook.l.c spring) {
    double position = spring.d.a;
    float scale = (float) com.facebook.l.j.a(position, 0, 1, fromScale, 1);

    float translationY = (float) com.facebook.l.j.a(position, 0, 1, toTranslationY, 0);
    logoView.setTranslationY(translationY);
    logoView.setScaleX(scale);
    logoView.setScaleY(scale);
    delegate.a(spring);
  }

  @Override
  public final void b(com.facebook.l.c spring) {
    spring.m.clear();
    logoView.isLocked = false;
    delegate.b(spring);
    logoView.eventBus.post(new SelectionClearedEvent());
  }

  @Override
  public final void c(com.facebook.l.c spring) {
    delegate.c(spring);
  }
}
