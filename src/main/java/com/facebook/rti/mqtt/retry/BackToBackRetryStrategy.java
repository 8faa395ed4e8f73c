/*
 * Counts retry attempts against one of two limits, chosen by whether the caller is connected, and
 * hands out a fixed delay while under that limit. nextDelay checks shouldRetry and then uses up an
 * attempt, so calling shouldRetry alone never advances the count, which starts at zero and is not
 * reset here.
 */
package com.facebook.rti.mqtt.retry;

import java.util.Locale;

/**
 * An implementation of {@link RetryStrategy} that establishes a maximum number of retry attempts
 * depending on connection status, and uses a constant time period between attempts.
 */
public final class BackToBackRetryStrategy implements RetryStrategy {
  private final int maxAttemptsConnected;
  private final int maxAttemptsDisconnected;
  private final int delaySeconds;
  /**
   * One counter serves both limits; with limits 3 connected and 1 disconnected, after one attempt
   * a disconnected call gets -1 while a connected call still retries.
   */
  private int attempts;

  public BackToBackRetryStrategy(
      int maxAttemptsConnected, int maxAttemptsDisconnected, int delaySeconds) {
    this.maxAttemptsConnected = maxAttemptsConnected;
    this.maxAttemptsDisconnected = maxAttemptsDisconnected;
    this.delaySeconds = delaySeconds;
    this.attempts = 0;
  }

  @Override
  public final int nextDelay(boolean connected) {
    if (this.shouldRetry(connected)) {
      this.attempts++;
      return this.delaySeconds;
    } else {
      // Signals that the active limit is reached; the attempt count is left unchanged.
      return -1;
    }
  }

  @Override
  public final boolean shouldRetry(boolean connected) {
    if (connected) {
      return this.attempts < this.maxAttemptsConnected;
    } else {
      return this.attempts < this.maxAttemptsDisconnected;
    }
  }

  @Override
  public final String toString() {
    // A null Locale makes format apply no localization.
    return String.format((Locale) null, "BackToBackRetryStrategy: attempt:%d/%d/%d, delay:%d seconds",
        this.attempts,
        this.maxAttemptsConnected,
        this.maxAttemptsDisconnected,
        this.delaySeconds);
  }

  @Override
  public final RetryMode getMode() {
    return RetryMode.BACK_TO_BACK;
  }
}
