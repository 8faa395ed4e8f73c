/*
 * Stand-in for Rebound's BaseSpringSystem (Facebook's spring physics, not served): creates springs
 * and steps the ones in motion whenever its looper ticks; the looper stops once all rest.
 */
package com.facebook.l;

import java.util.concurrent.CopyOnWriteArraySet;

public class a_2 {
  private final k looper;
  private final CopyOnWriteArraySet<c> active = new CopyOnWriteArraySet<>();
  boolean idle = true;

  public a_2(k looper) {
    this.looper = looper;
    looper.system = this;
  }

  /** createSpring */
  public final c a() {
    return new c(this);
  }

  final void activate(c spring) {
    active.add(spring);
    if (idle) {
      idle = false;
      looper.start();
    }
  }

  /** Advances every spring in motion by elapsedMillis; springs that have come to rest leave. */
  final void loop(double elapsedMillis) {
    for (c spring : active) {
      if (spring.a() && spring.wasAtRest) {
        active.remove(spring);
      } else {
        spring.advance(elapsedMillis / 1000);
      }
    }
    if (active.isEmpty()) {
      idle = true;
      looper.stop();
    }
  }
}
