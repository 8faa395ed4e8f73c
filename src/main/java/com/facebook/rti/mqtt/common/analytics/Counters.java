package com.facebook.rti.mqtt.common.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Named values: an {@link AtomicLong} counter unless a name was set to another value.
 */
public class Counters<N extends Enum<N>> {
  private final Map<N, Object> values = new ConcurrentHashMap<N, Object>();

  public final Object get(N name) {
    return values.computeIfAbsent(name, n -> new AtomicLong());
  }

  public final void set(N name, Object value) {
    if (value == null) {
      values.remove(name);
    } else {
      values.put(name, value);
    }
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
