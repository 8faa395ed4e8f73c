/*
 * Stand-in for Rebound's Spring (Facebook's spring physics, not served): a damped spring moving
 * its position towards its end value, stepped by its spring system. Fields as the app reads them:
 * d (currentState) with its a (position) and velocity, endValue, b (overshootClampingEnabled),
 * listeners; a(value) is setCurrentValue.
 */
package com.facebook.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

public final class Spring {
  private static final double REST_SPEED = 0.005;
  private static final double REST_DISPLACEMENT = 0.005;
  private static final double SOLVER_STEP = 0.001;
  private static final double MAX_DELTA = 0.064;

  /** A spring's physical state: a position, and velocity. */
  public static final class PhysicsState {
    public double a;
    public double velocity;
  }

  private final BaseSpringSystem system;
  private SpringConfig config = SpringConfig.defaultConfig;
  private double startValue;
  private double timeAccumulator;
  boolean wasAtRest = true;

  public final PhysicsState d = new PhysicsState();
  public double endValue;
  public boolean b;
  public final CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<>();

  Spring(BaseSpringSystem system) {
    this.system = system;
  }

  public Spring setSpringConfig(SpringConfig config) {
    this.config = config;
    return this;
  }

  public Spring addListener(SpringListener listener) {
    listeners.add(listener);
    return this;
  }

  public Spring removeListener(SpringListener listener) {
    listeners.remove(listener);
    return this;
  }

  /** setCurrentValue: moves the spring there at once, tells the listeners, and rests it there. */
  public Spring a(double value) {
    startValue = value;
    d.a = value;
    system.activate(this);
    for (SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
    }
    return setAtRest();
  }

  /** The spring heads for value on the next frames; listeners hear of the new end. */
  public Spring setEndValue(double value) {
    if (endValue == value && isAtRest()) {
      return this;
    }
    startValue = d.a;
    endValue = value;
    system.activate(this);
    for (SpringListener listener : listeners) {
      listener.onSpringEndStateChange(this);
    }
    return this;
  }

  public Spring setVelocity(double velocity) {
    if (velocity != d.velocity) {
      d.velocity = velocity;
      system.activate(this);
    }
    return this;
  }

  /** The end value becomes the current position, at no speed. */
  public Spring setAtRest() {
    endValue = d.a;
    d.velocity = 0;
    return this;
  }

  public boolean isAtRest() {
    return Math.abs(d.velocity) <= REST_SPEED
        && (Math.abs(endValue - d.a) <= REST_DISPLACEMENT || config.tension == 0);
  }

  private boolean isOvershooting() {
    return config.tension > 0
        && (startValue < endValue && d.a > endValue || startValue > endValue && d.a < endValue);
  }

  /** Integrates the spring over realDelta seconds, then tells the listeners (and, at rest, so). */
  void advance(double realDelta) {
    boolean atRest = isAtRest();
    if (atRest && wasAtRest) {
      return;
    }
    timeAccumulator += Math.min(realDelta, MAX_DELTA);
    double position = d.a;
    double velocity = d.velocity;
    while (timeAccumulator >= SOLVER_STEP) {
      timeAccumulator -= SOLVER_STEP;
      velocity += (config.tension * (endValue - position) - config.friction * velocity) * SOLVER_STEP;
      position += velocity * SOLVER_STEP;
    }
    d.a = position;
    d.velocity = velocity;

    if (isAtRest() || (b && isOvershooting())) {
      if (config.tension > 0) {
        startValue = endValue;
        d.a = endValue;
      } else {
        endValue = d.a;
        startValue = endValue;
      }
      d.velocity = 0;
      atRest = true;
    }
    wasAtRest = atRest;
    for (SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
      if (atRest) {
        listener.onSpringAtRest(this);
      }
    }
  }
}
