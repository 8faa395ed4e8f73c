package com.facebook.funnel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a funnel session. They are basically a list of actions, plus some metadata.
 */
public final class Session {

  public final Funnel funnel;
  public final long sessionId;
  public List<String> tags;

  /**
   * This represents the time when the session was first started.
   */
  public final long startTime;

  /**
   * The last time this session was updated.
   */
  long lastUpdate;

  public final int count;

  // List of actions from this flow
  public List<FunnelAction> actions;

  /**
   * A fresh session has lastUpdate equal to its start time, count 1 and no actions. Tags stay null
   * until the first update.
   */
  Session(Funnel funnel, long flowId, long timeMillis) {
    this.funnel = funnel;
    sessionId = flowId;
    startTime = timeMillis;

    lastUpdate = timeMillis;

    count = 1;
    actions = new ArrayList<>();
  }

  /**
   * The builder's lists are taken as they are, not copied.
   */
  Session(SessionBuilder b) {
    this.funnel = b.funnel;
    this.sessionId = b.sessionId;
    this.startTime = b.startTime;
    this.lastUpdate = b.lastUpdate;
    this.count = b.count;
    this.tags = b.tags;
    this.actions = b.actions;
  }

  static SessionBuilder newBuilder() {
    return new SessionBuilder();
  }

  /**
   * The copy gets its own tags and actions lists, so adding to it leaves the original's lists
   * unchanged. The FunnelAction objects are shared, and null lists stay null.
   */
  static Session copy(Session session) {
    SessionBuilder builder = newBuilder();
    builder.funnel = session.funnel;
    builder.sessionId = session.sessionId;
    builder.count = session.count;
    builder.startTime = session.startTime;
    builder.lastUpdate = session.lastUpdate;
    if (session.tags != null) {
      builder.tags = new ArrayList<String>(session.tags);
    }
    if (session.actions != null) {
      List<FunnelAction> actions = new ArrayList<>();
      for (FunnelAction action : session.actions) {
        actions.add(action);
      }
      builder.actions = actions;
    }
    return builder.build();
  }

  final void addAction(FunnelAction action, long timeMillis) {
    actions.add(action);
    lastUpdate = timeMillis;
  }
}
