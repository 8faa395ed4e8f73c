/*
 * Stand-in for Rebound's SpringListener (Facebook's spring physics, not served):
 * a = onSpringUpdate, b = onSpringAtRest, c = onSpringEndStateChange (a new end value was set).
 */
package com.facebook.l;

public interface g {
  void a(c spring);

  void b(c spring);

  void c(c spring);
}
