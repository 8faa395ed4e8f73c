package com.facebook.rti.common.util;

/**
 * Process-wide switch that stops the push client from scheduling any work.
 */
public final class KillSwitch {
  private static volatile boolean active;

  private KillSwitch() {
  }

  public static boolean isActive() {
    return active;
  }

  public static void setActive(boolean value) {
    active = value;
  }
}
