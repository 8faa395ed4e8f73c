package com.facebook.anr;

/**
 * Runs on the main looper: each run publishes a new token, which the detector thread reads.
 */
public final class TickCounter implements Runnable {
  volatile int token;

  @Override
  public final void run() {
    token++;
  }
}
