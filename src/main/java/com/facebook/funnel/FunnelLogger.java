package com.facebook.funnel;

import android.content.Context;

import com.dalnera.common.analytics.AnalyticsEvent;
import com.dalnera.common.analytics.AnalyticsSource;
import com.facebook.common.logging.FLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Keeps the open funnel sessions on a worker thread. A session ends on stop, restart, timeout,
 * when full or when the app goes to the background, and is then logged as JSON. Sessions of
 * persistent funnels are stored when the app goes to the background, for the next run.
 */
public final class FunnelLogger
    implements FunnelEventSink, FunnelRegistry, SessionStore, SessionListener, AnalyticsSource {
  private static final String TAG = "FunnelLogger";

  final Random random = new Random();
  final Map<String, Session> sessions = new HashMap<>();
  private final Map<String, Funnel> funnels = new HashMap<>();
  private final File file;
  private final FunnelMessageHandler handler;
  private boolean prepared;

  /**
   * @param funnels the funnels whose stored sessions are taken up again
   */
  public FunnelLogger(Context context, LooperProvider looperProvider, Funnel... funnels) {
    file = new File(context.getFilesDir(), "funnel_sessions");
    for (Funnel funnel : funnels) {
      this.funnels.put(funnel.name, funnel);
    }
    handler = new FunnelMessageHandler(this, looperProvider.getLooper());
  }

  static String getKey(FunnelEvent event) {
    return event.funnel.name;
  }

  private static EventBuilder event(Funnel funnel) {
    EventBuilder builder = new EventBuilder();
    builder.funnel = funnel;
    return builder;
  }

  private void send(int what, EventBuilder builder) {
    handler.obtainMessage(what, builder.build()).sendToTarget();
  }

  @Override
  public void logStart(Funnel funnel, long timestamp) {
    send(1, event(funnel).setTimestamp(timestamp));
  }

  @Override
  public void logStartWithNote(Funnel funnel, long timestamp, String note) {
    logStart(funnel, timestamp);
    EventBuilder builder = event(funnel).setTimestamp(timestamp);
    builder.tag = note;
    send(4, builder);
  }

  @Override
  public void logEnd(Funnel funnel, long timestamp) {
    send(2, event(funnel).setTimestamp(timestamp));
  }

  public void logAction(Funnel funnel, String action, String label, SessionData data) {
    EventBuilder builder = event(funnel);
    builder.action = action;
    builder.label = label;
    builder.data = data;
    send(3, builder);
  }

  public void logUpdate(Funnel funnel, String tag) {
    EventBuilder builder = event(funnel);
    builder.tag = tag;
    send(4, builder);
  }

  public void logCancel(Funnel funnel) {
    send(5, event(funnel));
  }

  public void logAppBackgrounded() {
    handler.sendEmptyMessage(6);
  }

  /**
   * Takes up the stored sessions on first use and ends those past their funnel's timeout.
   */
  final void prepareSessions() {
    if (!prepared) {
      prepared = true;
      try {
        sessions.putAll(loadSessions());
      } catch (IOException e) {
        FLog.w(TAG, "Could not load funnel sessions", e);
      }
    }
    long now = System.currentTimeMillis();
    Iterator<Session> iterator = sessions.values().iterator();
    while (iterator.hasNext()) {
      Session session = iterator.next();
      if (now - session.lastUpdate > session.funnel.timeoutSeconds * 1000L) {
        iterator.remove();
        endSession(session, EndReason.SESSION_TIMEOUT, now);
      }
    }
  }

  final void endSession(Session session, EndReason reason, long time) {
    int offset = (int) (time - session.startTime);
    session.addAction(new FunnelAction("funnel_end", offset, null, reason.name()), time);
    onSession(session);
  }

  final void onAppBackgrounded() {
    prepareSessions();
    long now = System.currentTimeMillis();
    Iterator<Session> iterator = sessions.values().iterator();
    while (iterator.hasNext()) {
      Session session = iterator.next();
      if (!session.funnel.persistent) {
        iterator.remove();
        endSession(session, EndReason.APP_BACKGROUNDED, now);
      }
    }
    try {
      saveSessions(sessions);
    } catch (IOException e) {
      FLog.w(TAG, "Could not store funnel sessions", e);
    }
  }

  @Override
  public void onSession(Session session) {
    try {
      AnalyticsEvent.create("funnel_analytics", this).addExtra("session", toJson(session)).log();
    } catch (JSONException e) {
      FLog.w(TAG, "Could not log session of " + session.funnel.name, e);
    }
  }

  @Override
  public String getModuleName() {
    return "funnel_logger";
  }

  @Override
  public Funnel getFunnel(String name) {
    return funnels.get(name);
  }

  @Override
  public Map<String, Session> loadSessions() throws IOException {
    Map<String, Session> loaded = new HashMap<>();
    if (!file.exists()) {
      return loaded;
    }
    byte[] bytes = new byte[(int) file.length()];
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      in.readFully(bytes);
    }
    file.delete();
    try {
      JSONArray stored = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
      for (int i = 0; i < stored.length(); i++) {
        JSONObject json = stored.getJSONObject(i);
        SessionBuilder builder = Session.newBuilder();
        builder.funnel = getFunnel(json.getString("funnel"));
        if (builder.funnel == null) {
          continue;
        }
        builder.sessionId = json.getLong("session_id");
        builder.startTime = json.getLong("start_time");
        builder.lastUpdate = json.getLong("last_update");
        builder.count = json.getInt("count");
        JSONArray tags = json.optJSONArray("tags");
        if (tags != null) {
          builder.tags = new ArrayList<>();
          for (int j = 0; j < tags.length(); j++) {
            builder.tags.add(tags.getString(j));
          }
        }
        JSONArray actions = json.getJSONArray("actions");
        builder.actions = new ArrayList<>();
        for (int j = 0; j < actions.length(); j++) {
          JSONObject action = actions.getJSONObject(j);
          builder.actions.add(new FunnelAction(action.getString("name"), action.getInt("offset"),
              action.optString("category", null), action.optString("value", null)));
        }
        loaded.put(builder.funnel.name, builder.build());
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
    return loaded;
  }

  @Override
  public void saveSessions(Map<String, Session> sessions) throws IOException {
    JSONArray stored = new JSONArray();
    try {
      for (Session session : sessions.values()) {
        stored.put(toJson(session));
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(stored.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  static JSONObject toJson(Session session) throws JSONException {
    JSONArray actions = new JSONArray();
    for (FunnelAction action : session.actions) {
      actions.put(new JSONObject()
          .put("name", action.name)
          .put("offset", action.offset)
          .putOpt("category", action.category)
          .putOpt("value", action.data != null ? action.data.toJson() : action.value));
    }
    return new JSONObject()
        .put("funnel", session.funnel.name)
        .put("session_id", session.sessionId)
        .put("start_time", session.startTime)
        .put("last_update", session.lastUpdate)
        .put("count", session.count)
        .putOpt("tags", session.tags != null ? new JSONArray(session.tags) : null)
        .put("actions", actions);
  }
}
