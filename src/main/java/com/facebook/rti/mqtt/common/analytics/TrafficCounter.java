package com.facebook.rti.mqtt.common.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Traffic totals keyed by their tags (e.g. client, "m", "s"/"r" for sent/received, "c"/"b" for count/bytes).
 */
public final class TrafficCounter {
  public final Map<String, AtomicLong> totals = new ConcurrentHashMap<String, AtomicLong>();

  public void increment(long amount, String... tags) {
    totals.computeIfAbsent(String.join("/", tags), k -> new AtomicLong()).addAndGet(amount);
  }
}
