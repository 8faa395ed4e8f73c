package com.facebook.rti.mqtt.common.state;

import android.os.SystemClock;

import com.facebook.common.logging.FLog;
import com.facebook.rti.mqtt.common.analytics.TrafficCounter;

/**
 * Traffic counters, last network activity and exceptions of the push clients.
 */
public final class StatsCollector {
  public volatile String handlerType;
  public volatile long lastActivityMs;
  private final TrafficCounter trafficCounter = new TrafficCounter();

  public <T> T getCounter(Class<T> type) {
    return type.cast(trafficCounter);
  }

  public void recordMessage(String method, String topic, String tag, boolean received) {
    trafficCounter.increment(1L, tag, received ? "r" : "s", method, String.valueOf(topic));
  }

  public void markActivity() {
    lastActivityMs = SystemClock.elapsedRealtime();
  }

  public void logException(Throwable e, String category, String context) {
    FLog.w(category, context, e);
  }
}
