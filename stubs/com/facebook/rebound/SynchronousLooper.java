/*
 * Stand-in for Rebound's SynchronousLooper (Facebook's spring physics, not served): started by
 * its spring system when a spring wakes, it steps the system in 16.67 ms frames until every
 * spring rests, before start() returns. SpringSystem drives frames instead.
 */
package com.facebook.rebound;

public class SynchronousLooper extends SpringLooper {
  @Override
  public void start() {
    running = true;
    while (running && !system.idle) {
      system.loop(1000.0 / 60);
    }
  }

  @Override
  public void stop() {
    running = false;
  }
}
