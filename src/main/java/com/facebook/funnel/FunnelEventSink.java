/*
 * Receives funnel start and end notices with their timestamps.
 */
package com.facebook.funnel;

public interface FunnelEventSink {

  void logStart(Funnel funnel, long timestamp);
  void logStartWithNote(Funnel funnel, long timestamp, String note);
  void logEnd(Funnel funnel, long timestamp);
}
