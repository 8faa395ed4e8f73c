package com.facebook.funnel;

/**
 * One call on a funnel, sent to the worker thread.
 */
final class FunnelEvent {
  final Funnel funnel;
  final Long sessionId;
  final String tag;
  final String action;
  final String label;
  final SessionData data;
  final Long timestamp;

  FunnelEvent(EventBuilder builder) {
    funnel = builder.funnel;
    sessionId = builder.sessionId;
    tag = builder.tag;
    action = builder.action;
    label = builder.label;
    data = builder.data;
    timestamp = builder.timestamp;
  }
}
