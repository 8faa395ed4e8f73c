package com.facebook.rti.mqtt.retry;

/**
 * The retry mode a given scheduler should use.
 */
public enum RetryMode {
  BACK_TO_BACK,
  BACK_OFF,
}
