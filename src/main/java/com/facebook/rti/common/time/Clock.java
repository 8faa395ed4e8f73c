package com.facebook.rti.common.time;

/** Wall-clock time in milliseconds. */
public interface Clock {
  long now();
}
