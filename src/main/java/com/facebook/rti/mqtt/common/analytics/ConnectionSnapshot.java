package com.facebook.rti.mqtt.common.analytics;

import java.util.Map;

/**
 * The state of a connection at one moment, for the event log.
 */
public final class ConnectionSnapshot {
  public final String deviceId;
  public final String userId;
  public final String sessionId;
  public final String networkType;
  public final long uptimeMs;
  public final Map<String, Object> counters;
  public final String lastFailure;
  public final boolean preemptive;

  public ConnectionSnapshot(String deviceId, String userId, String sessionId, String networkType,
      long uptimeMs, Map<String, Object> counters, String lastFailure, boolean preemptive) {
    this.deviceId = deviceId;
    this.userId = userId;
    this.sessionId = sessionId;
    this.networkType = networkType;
    this.uptimeMs = uptimeMs;
    this.counters = counters;
    this.lastFailure = lastFailure;
    this.preemptive = preemptive;
  }

  @Override
  public String toString() {
    return "device=" + deviceId + " session=" + sessionId + " uptime=" + uptimeMs + "ms counters="
        + counters + " lastFailure=" + lastFailure;
  }
}
