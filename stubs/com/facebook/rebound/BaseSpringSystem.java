/*
 * Stand-in for Rebound's BaseSpringSystem (Facebook's spring physics, not served): creates springs
 * and steps the ones in motion whenever its looper ticks; the looper stops once all rest.
 */
package com.facebook.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

public class BaseSpringSystem {
  private final SpringLooper looper;
  private final CopyOnWriteArraySet<Spring> active = new CopyOnWriteArraySet<>();
  boolean idle = true;

  public BaseSpringSystem(SpringLooper looper) {
    this.looper = looper;
    looper.system = this;
  }

  public final Spring createSpring() {
    return new Spring(this);
  }

  final void activate(Spring spring) {
    active.add(spring);
    if (idle) {
      idle = false;
      looper.start();
    }
  }

  /** Advances every spring in motion by elapsedMillis; springs that have come to rest leave. */
  final void loop(double elapsedMillis) {
    for (Spring spring : active) {
      if (spring.isAtRest() && spring.wasAtRest) {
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
