/*
 * Stand-in for Rebound's SimpleSpringListener (Facebook's spring physics, not served):
 * a listener that ignores every callback it does not override.
 */
package com.facebook.l;

public class i implements g {
  @Override
  public void a(c spring) {
  }

  @Override
  public void b(c spring) {
  }

  @Override
  public void c(c spring) {
  }
}
