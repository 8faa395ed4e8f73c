package com.facebook.rti.mqtt.connection;

/**
 * Supplies the current attempt count.
 */
public interface AttemptCounter {
  public int getAttemptCount();
}
