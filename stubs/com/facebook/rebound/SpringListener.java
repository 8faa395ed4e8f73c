/*
 * Stand-in for Rebound's SpringListener (Facebook's spring physics, not served).
 */
package com.facebook.rebound;

public interface SpringListener {
  void onSpringUpdate(Spring spring);

  void onSpringAtRest(Spring spring);

  /** A new end value was set. */
  void onSpringEndStateChange(Spring spring);
}
