package com.facebook.rti.mqtt.common.analytics;

/** Why a client was let go. */
public enum ReconnectResult {
  CONNECT_FAILED,
  CONNECTION_LOST,
  PREEMPTIVE_RECONNECT_SUCCESS,
  STOPPED,
}
