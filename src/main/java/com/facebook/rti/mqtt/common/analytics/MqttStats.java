package com.facebook.rti.mqtt.common.analytics;

import com.facebook.rti.common.time.Clock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of one push connection.
 */
public final class MqttStats {
  public final Times times;
  private final String deviceId;
  private final String sessionId = UUID.randomUUID().toString();
  private final Map<Class<?>, Counters<?>> counters = new HashMap<Class<?>, Counters<?>>();

  public MqttStats(String deviceId, Clock clock) {
    this.deviceId = deviceId;
    this.times = new Times(clock);
    counters.put(ConnectionCounters.class, new ConnectionCounters());
    counters.put(MessageCounters.class, new MessageCounters());
  }

  public <T extends Counters<?>> T getCounters(Class<T> type) {
    return type.cast(counters.get(type));
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public Map<String, Object> getSnapshot() {
    Map<String, Object> snapshot = new HashMap<String, Object>();
    for (Counters<?> c : counters.values()) {
      snapshot.put(c.getClass().getSimpleName(), c.toString());
    }
    return snapshot;
  }

  public String getLastFailure() {
    Object reason = getCounters(ConnectionCounters.class).get(ConnectionCounterName.LastConnectFailureReason);
    return reason instanceof String ? (String) reason : null;
  }

  public static final class Times {
    public final Clock clock;
    public final AtomicLong lastConnectedAt = new AtomicLong();
    private final long startedAt;

    Times(Clock clock) {
      this.clock = clock;
      this.startedAt = clock.now();
    }

    public long elapsed() {
      return clock.now() - startedAt;
    }
  }
}
