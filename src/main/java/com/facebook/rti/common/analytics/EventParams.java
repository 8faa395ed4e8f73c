package com.facebook.rti.common.analytics;

import java.util.LinkedHashMap;

/**
 * The key/value extras of an analytics event.
 */
public final class EventParams extends LinkedHashMap<String, String> {
  public static EventParams of(String... keyValues) {
    EventParams params = new EventParams();
    for (int i = 0; i + 1 < keyValues.length; i += 2) {
      params.put(keyValues[i], keyValues[i + 1]);
    }
    return params;
  }
}
