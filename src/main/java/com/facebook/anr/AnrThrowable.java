package com.facebook.anr;

/**
 * Carries the main thread's stack of an ANR into the log.
 */
final class AnrThrowable extends Throwable {
  AnrThrowable(String message) {
    super(message);
  }
}
