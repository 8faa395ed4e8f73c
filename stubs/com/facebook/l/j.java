/*
 * Stand-in for Rebound's SpringUtil (Facebook's spring physics, not served).
 */
package com.facebook.l;

public final class j {
  private j() {
  }

  /** mapValueFromRangeToRange: maps value from [fromLow, fromHigh] onto [toLow, toHigh]. */
  public static double a(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
    return toLow + (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow);
  }

  /** clamp: value held within [low, high]. */
  public static double a(double value, double low, double high) {
    return Math.min(Math.max(value, low), high);
  }
}
