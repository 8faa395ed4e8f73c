/*
 * Stand-in for Rebound's SpringUtil (Facebook's spring physics, not served).
 */
package com.facebook.rebound;

public final class SpringUtil {
  private SpringUtil() {
  }

  /** Maps value from [fromLow, fromHigh] onto [toLow, toHigh]. */
  public static double mapValueFromRangeToRange(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
    return toLow + (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow);
  }

  /** value held within [low, high]. */
  public static double clamp(double value, double low, double high) {
    return Math.min(Math.max(value, low), high);
  }
}
