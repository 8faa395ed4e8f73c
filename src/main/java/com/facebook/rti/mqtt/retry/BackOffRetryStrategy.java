package com.facebook.rti.mqtt.retry;

import java.util.Locale;

/**
 * An implementation of {@link RetryStrategy} that establishes a maximum number of retry attempts
 * depending on connection status, and doubles the time period between attempts up to a limit.
 */
public final class BackOffRetryStrategy implements RetryStrategy {
  static final int MAX_DELAY_SECONDS = 900;

  private final int maxAttemptsConnected;
  private final int maxAttemptsDisconnected;
  private final int delaySeconds;
  private int attempts;

  public BackOffRetryStrategy(
      int maxAttemptsConnected, int maxAttemptsDisconnected, int delaySeconds) {
    this.maxAttemptsConnected = maxAttemptsConnected;
    this.maxAttemptsDisconnected = maxAttemptsDisconnected;
    this.delaySeconds = delaySeconds;
    this.attempts = 0;
  }

  @Override
  public final int nextDelay(boolean connected) {
    if (!this.shouldRetry(connected)) {
      return -1;
    }
    long delay = (long) this.delaySeconds << Math.min(this.attempts, 16);
    this.attempts++;
    return (int) Math.min(delay, MAX_DELAY_SECONDS);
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
    return String.format((Locale) null, "BackOffRetryStrategy: attempt:%d/%d/%d, delay:%d seconds",
        this.attempts,
        this.maxAttemptsConnected,
        this.maxAttemptsDisconnected,
        this.delaySeconds);
  }

  @Override
  public final RetryMode getMode() {
    return RetryMode.BACK_OFF;
  }
}
