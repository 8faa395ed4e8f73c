/*
 * Stand-in for Rebound's SimpleSpringListener (Facebook's spring physics, not served):
 * a listener that ignores every callback it does not override.
 */
package com.facebook.rebound;

public class SimpleSpringListener implements SpringListener {
  @Override
  public void onSpringUpdate(Spring spring) {
  }

  @Override
  public void onSpringAtRest(Spring spring) {
  }

  @Override
  public void onSpringEndStateChange(Spring spring) {
  }
}
