/*
 * Runs on the supplied looper's thread and applies queued funnel messages to the logger's map of
 * live sessions, keyed by FunnelLogger.getKey. Each handler calls prepareSessions first, then
 * reads or changes logger.sessions. A start replaces any live session for the key, a stop ends it
 * and removes it, a cancel only removes it, an action appends to it and an update adds a tag.
 */
package com.facebook.funnel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Handler for accepting funnel logging related messages.
 * Should be given a looper for a thread you want to run the message processing on.
 */
public final class FunnelMessageHandler extends Handler {

  final FunnelLogger logger;

  public FunnelMessageHandler(FunnelLogger logger, Looper looper) {
    super(looper);
    this.logger = logger;
  }

  @Override
  public final void handleMessage(Message message) {
    // Codes 1 to 5 carry a FunnelEvent in obj, and code 6 carries nothing. Any other code throws
    // IllegalArgumentException on the handler's thread.
    switch (message.what) {
      case 1:
        handleEventFlowStart((FunnelEvent) message.obj);
        break;
      case 2:
        handleEventFlowStop((FunnelEvent) message.obj);
        break;
      case 3:
        handleEventAction((FunnelEvent) message.obj);
        break;
      case 4:
        handleEventFlowUpdate((FunnelEvent) message.obj);
        break;
      case 5:
        handleEventFlowCancel((FunnelEvent) message.obj);
        break;
      case 6:
        logger.onAppBackgrounded();
        break;
      default:
        throw new IllegalArgumentException("Unknown what=" + message.what);
    }
  }

  private void handleEventFlowStart(final FunnelEvent event) {
    FunnelLogger logger = this.logger;
    String key = FunnelLogger.getKey(event);
    Funnel funnel = event.funnel;
    // A caller-supplied session id is kept; without one, a random long from the logger's generator
    // becomes the new session's id.
    long flowId = event.sessionId != null ? event.sessionId : logger.random.nextLong();
    long time = event.timestamp;

    logger.prepareSessions();
    Session session = logger.sessions.get(key);

    // A second start for the same key ends the old session with RESTART at the new start time, so
    // at most one session exists per key.
    if (session != null) {
      logger.endSession(session, EndReason.RESTART, time);
      logger.sessions.remove(key);
    }

    session = new Session(funnel, flowId, time);
    logger.sessions.put(key, session);
  }

  private void handleEventFlowStop(final FunnelEvent event) {
    FunnelLogger logger = this.logger;
    String key = FunnelLogger.getKey(event);
    long time = event.timestamp;

    logger.prepareSessions();
    Session session = logger.sessions.get(key);

    // An unknown key, for example one already stopped or cancelled, is ignored.
    if (session != null) {
      logger.sessions.remove(key);
      logger.endSession(session, EndReason.EXPLICIT, time);
    }
  }

  private void handleEventFlowCancel(final FunnelEvent event) {
    FunnelLogger logger = this.logger;
    String key = FunnelLogger.getKey(event);

    logger.prepareSessions();
    // Cancelling discards the session without calling endSession, so nothing is reported through
    // the end path.
    logger.sessions.remove(key);
  }

  private void handleEventAction(final FunnelEvent event) {
    FunnelLogger logger = this.logger;
    String key = FunnelLogger.getKey(event);
    String value = event.action;
    String category = event.label;
    SessionData note = event.data;
    long time = event.timestamp;

    logger.prepareSessions();
    Session session = logger.sessions.get(key);
    if (session != null) {
      // The action stores its time relative to session start: start 1000 and event time 1250 give
      // offset 250.
      int offset = (int) (time - session.startTime);
      FunnelAction action = new FunnelAction(value, offset, category, note);
      session.addAction(action, time);
      int actionCount = session.actions.size();
      // The check runs after the append, so the 100th action is kept and then the session ends
      // with ACTIONS_FULL.
      if (actionCount >= 100) {
        // Close this funnel if there are too many events
        logger.endSession(session, EndReason.ACTIONS_FULL, time);
        logger.sessions.remove(key);
      }
    }
  }

  private void handleEventFlowUpdate(final FunnelEvent event) {
    FunnelLogger logger = this.logger;
    String key = FunnelLogger.getKey(event);
    String value = event.tag;
    long time = event.timestamp;

    logger.prepareSessions();
    Session session = logger.sessions.get(key);

    // A null tag changes nothing, including lastUpdate, and the tag list is created on first use.
    if (session != null && value != null) {
      if (session.tags == null) {
        session.tags = new ArrayList<String>();
      }
      session.tags.add(value);
      session.lastUpdate = time;
    }
  }
}
