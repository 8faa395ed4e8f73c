/*
 * Stand-in for Rebound's Spring (Facebook's spring physics, not served): a damped spring moving
 * its position towards its end value, stepped by its spring system. Fields as the app reads them:
 * currentState with its position and velocity, endValue, overshootClampingEnabled, listeners.
 */
package com.facebook.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

public final class Spring {
  private static final double REST_SPEED = 0.005;
  private static final double REST_DISPLACEMENT = 0.005;
  private static final double SOLVER_STEP = 0.001;
  private static final double MAX_DELTA = 0.064;

  /** A spring's physical state: its position and velocity. */
  public static final class PhysicsState {
    public double position;
    public double velocity;
  }

  private final BaseSpringSystem system;
  private SpringConfig config = SpringConfig.defaultConfig;
  private double startValue;
  private double timeAccumulator;
  boolean wasAtRest = true;

  public final PhysicsState currentState = new PhysicsState();
  public double endValue;
  public boolean overshootClampingEnabled;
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

  /** Moves the spring there at once, tells the listeners, and rests it there. */
  public Spring setCurrentValue(double value) {
    startValue = value;
    currentState.position = value;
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
    startValue = currentState.position;
    endValue = value;
    system.activate(this);
    for (SpringListener listener : listeners) {
      listener.onSpringEndStateChange(this);
    }
    return this;
  }

  public Spring setVelocity(double velocity) {
    if (velocity != currentState.velocity) {
      currentState.velocity = velocity;
      system.activate(this);
    }
    return this;
  }

  /** The end value becomes the current position, at no speed. */
  public Spring setAtRest() {
    endValue = currentState.position;
    currentState.velocity = 0;
    return this;
  }

  public boolean isAtRest() {
    return Math.abs(currentState.velocity) <= REST_SPEED
        && (Math.abs(endValue - currentState.position) <= REST_DISPLACEMENT || config.tension == 0);
  }

  private boolean isOvershooting() {
    return config.tension > 0
        && (startValue < endValue && currentState.position > endValue || startValue > endValue && currentState.position < endValue);
  }

  /** Integrates the spring over realDelta seconds, then tells the listeners (and, at rest, so). */
  void advance(double realDelta) {
    boolean atRest = isAtRest();
    if (atRest && wasAtRest) {
      return;
    }
    timeAccumulator += Math.min(realDelta, MAX_DELTA);
    double position = currentState.position;
    double velocity = currentState.velocity;
    while (timeAccumulator >= SOLVER_STEP) {
      timeAccumulator -= SOLVER_STEP;
      velocity += (config.tension * (endValue - position) - config.friction * velocity) * SOLVER_STEP;
      position += velocity * SOLVER_STEP;
    }
    currentState.position = position;
    currentState.velocity = velocity;

    if (isAtRest() || (overshootClampingEnabled && isOvershooting())) {
      if (config.tension > 0) {
        startValue = endValue;
        currentState.position = endValue;
      } else {
        endValue = currentState.position;
        startValue = endValue;
      }
      currentState.velocity = 0;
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
