package com.facebook.rti.common.time;

/** Milliseconds since boot, the time base of elapsed-realtime alarms. */
public interface MonotonicClock {
  long now();
}
