/*
 * Stand-in for Rebound's SpringLooper (Facebook's spring physics, not served): what steps a
 * spring system; its system starts it when a spring wakes and stops it when all rest.
 */
package com.facebook.rebound;

public abstract class SpringLooper {
  BaseSpringSystem system;
  boolean running;

  public abstract void start();

  public abstract void stop();
}
