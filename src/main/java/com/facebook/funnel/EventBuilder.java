/*
 * Collects the fields of one funnel event, with chained setters for the session id and timestamp,
 * and hands itself to FunnelEvent's constructor on build.
 */
package com.facebook.funnel;

/*package-private*/ final class EventBuilder {

  Funnel funnel = null;
  Long sessionId = null;
  String tag = null;
  String action = null;
  String label = null;
  SessionData data = null;
  /**
   * Defaults to the clock time when the builder is created, unless setTimestamp overrides it.
   */
  Long timestamp = System.currentTimeMillis();

  public final EventBuilder setSessionId(long id) {
    sessionId = id;
    return this;
  }

  public final EventBuilder setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public final FunnelEvent build() {
    return new FunnelEvent(this);
  }
}
