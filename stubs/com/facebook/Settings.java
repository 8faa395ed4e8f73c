/*
 * Stand-in for the Facebook SDK's Settings (the maker's SDK, not used here): the set of
 * enabled logging behaviours, which holds DEVELOPER_ERRORS unless a caller changes it.
 */
package com.facebook;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class Settings {
  public static final Set<LoggingBehavior> loggingBehaviors =
      Collections.synchronizedSet(EnumSet.of(LoggingBehavior.DEVELOPER_ERRORS));

  private Settings() {
  }

  public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
    return loggingBehaviors.contains(behavior);
  }
}
