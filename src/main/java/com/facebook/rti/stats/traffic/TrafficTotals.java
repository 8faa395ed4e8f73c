package com.facebook.rti.stats.traffic;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Bytes the push client sent and received in this process.
 */
public final class TrafficTotals {
  private static final TrafficTotals INSTANCE = new TrafficTotals();

  public final AtomicLong sentBytes = new AtomicLong();
  public final AtomicLong receivedBytes = new AtomicLong();

  public static TrafficTotals getInstance() {
    return INSTANCE;
  }
}
