/*
 * Stand-in for Rebound's Spring (Facebook's spring physics, not served): a damped spring moving
 * its position (d.a) towards its end value (h), stepped by its spring system. Fields as the app
 * reads them: d.a position, d.b velocity, h end value, b overshoot clamping, m listeners.
 */
package com.facebook.l;

import java.util.concurrent.CopyOnWriteArraySet;

public final class c {
  private static final double REST_SPEED = 0.005;
  private static final double REST_DISPLACEMENT = 0.005;
  private static final double SOLVER_STEP = 0.001;
  private static final double MAX_DELTA = 0.064;

  /** A spring's physical state: a position, b velocity. */
  public static final class State {
    public double a;
    public double b;
  }

  private final a_2 system;
  private f config = f.DEFAULT;
  private double startValue;
  private double timeAccumulator;
  boolean wasAtRest = true;

  public final State d = new State();
  public double h;
  public boolean b;
  public final CopyOnWriteArraySet<g> m = new CopyOnWriteArraySet<>();

  c(a_2 system) {
    this.system = system;
  }

  /** setSpringConfig */
  public c a(f config) {
    this.config = config;
    return this;
  }

  /** addListener */
  public c a(g listener) {
    m.add(listener);
    return this;
  }

  /** removeListener */
  public c b(g listener) {
    m.remove(listener);
    return this;
  }

  /** setCurrentValue: moves the spring there at once, tells the listeners, and rests it there. */
  public c a(double value) {
    startValue = value;
    d.a = value;
    system.activate(this);
    for (g listener : m) {
      listener.a(this);
    }
    return b();
  }

  /** setEndValue: the spring heads for value on the next frames; listeners hear of the new end. */
  public c b(double value) {
    if (h == value && a()) {
      return this;
    }
    startValue = d.a;
    h = value;
    system.activate(this);
    for (g listener : m) {
      listener.c(this);
    }
    return this;
  }

  /** setVelocity */
  public c c(double velocity) {
    if (velocity != d.b) {
      d.b = velocity;
      system.activate(this);
    }
    return this;
  }

  /** setAtRest: the end value becomes the current position, at no speed. */
  public c b() {
    h = d.a;
    d.b = 0;
    return this;
  }

  /** isAtRest */
  public boolean a() {
    return Math.abs(d.b) <= REST_SPEED
        && (Math.abs(h - d.a) <= REST_DISPLACEMENT || config.tension == 0);
  }

  private boolean isOvershooting() {
    return config.tension > 0
        && (startValue < h && d.a > h || startValue > h && d.a < h);
  }

  /** Integrates the spring over realDelta seconds, then tells the listeners (and, at rest, so). */
  void advance(double realDelta) {
    boolean atRest = a();
    if (atRest && wasAtRest) {
      return;
    }
    timeAccumulator += Math.min(realDelta, MAX_DELTA);
    double position = d.a;
    double velocity = d.b;
    while (timeAccumulator >= SOLVER_STEP) {
      timeAccumulator -= SOLVER_STEP;
      velocity += (config.tension * (h - position) - config.friction * velocity) * SOLVER_STEP;
      position += velocity * SOLVER_STEP;
    }
    d.a = position;
    d.b = velocity;

    if (a() || (b && isOvershooting())) {
      if (config.tension > 0) {
        startValue = h;
        d.a = h;
      } else {
        h = d.a;
        startValue = h;
      }
      d.b = 0;
      atRest = true;
    }
    wasAtRest = atRest;
    for (g listener : m) {
      listener.a(this);
      if (atRest) {
        listener.b(this);
      }
    }
  }
}
