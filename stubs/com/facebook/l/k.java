/*
 * Stand-in for Rebound's SpringLooper, in the form of its SynchronousLooper (Facebook's spring
 * physics, not served): started by its spring system when a spring wakes, it steps the system in
 * 16.67 ms frames until every spring rests, before start() returns. q drives frames instead.
 */
package com.facebook.l;

public class k {
  a_2 system;
  boolean running;

  public void start() {
    running = true;
    while (running && !system.idle) {
      system.loop(1000.0 / 60);
    }
  }

  public void stop() {
    running = false;
  }
}
