package com.facebook.rti.mqtt.common.analytics;

public enum ConnectionCounterName {
  CountSuccessfulConnection,
  CountConnectionLost,
  ConnectingMs,
  LastConnectFailureReason,
}
