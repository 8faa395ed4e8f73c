package com.facebook.common.logging;

import com.facebook.rti.common.analytics.EventParams;

/**
 * Receives the analytics events of the push client.
 */
public interface AppLogger {
  void logEvent(String name, EventParams params);
}
