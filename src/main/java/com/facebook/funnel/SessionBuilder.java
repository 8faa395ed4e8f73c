/*
 * Mutable holder for every Session field; Session.copy fills it and build hands it to Session's
 * constructor.
 */
package com.facebook.funnel;

import java.util.List;

final class SessionBuilder {
  Funnel funnel;
  long sessionId;
  long startTime;
  long lastUpdate;
  int count;
  List<String> tags;
  List<FunnelAction> actions;

  SessionBuilder() {
  }

  final Session build() {
    return new Session(this);
  }
}
