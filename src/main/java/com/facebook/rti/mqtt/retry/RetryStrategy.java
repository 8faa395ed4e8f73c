package com.facebook.rti.mqtt.retry;

/**
 * Interface for strategies that retry a given task at a given time.
 *
 * <p>Use this interface where you wish to retry a given task after a delay (until the task succeeds
 * or until the given retry strategy runs out of attempts).
 */
public interface RetryStrategy {
  /** @return True if the strategy should retry; false otherwise.*/
  boolean shouldRetry(boolean connected);

  /** @return The next delay (in seconds) for the strategy. */
  int nextDelay(boolean connected);

  RetryMode getMode();
}
