package com.facebook.funnel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalnera.common.analytics.AnalyticsEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunnelLoggerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Funnel nux = new Funnel("nux") {};

  private FunnelLogger logger(Funnel... funnels) {
    return new FunnelLogger(app, Looper::getMainLooper, funnels);
  }

  /** The sessions that reached the sink, idling the worker (main) looper first. */
  private static List<JSONObject> ended() throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    List<JSONObject> sessions = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsEvent.TAG)) {
      sessions.add(new JSONObject(item.msg).getJSONObject("extra").getJSONObject("session"));
    }
    return sessions;
  }

  private static String endReason(JSONObject session) throws Exception {
    JSONArray actions = session.getJSONArray("actions");
    return actions.getJSONObject(actions.length() - 1).getString("value");
  }

  @Test
  public void stoppedSessionReachesSinkWithItsActions() throws Exception {
    FunnelLogger logger = logger();
    SessionData data = new SessionData();
    data.getData().put("photos", 3);
    data.getData().put("say \"hi\"", "a\\b");
    long start = System.currentTimeMillis();
    logger.logStartWithNote(nux, start, "from_intro");
    logger.logAction(nux, "pick", "gallery", data);
    logger.logEnd(nux, start + 1000);

    List<JSONObject> ended = ended();
    assertEquals(1, ended.size());
    JSONObject session = ended.get(0);
    assertEquals("nux", session.getString("funnel"));
    assertEquals("[\"from_intro\"]", session.getJSONArray("tags").toString());
    JSONArray actions = session.getJSONArray("actions");
    assertEquals(2, actions.length());
    assertEquals("pick", actions.getJSONObject(0).getString("name"));
    assertEquals("gallery", actions.getJSONObject(0).getString("category"));
    assertEquals("{\"photos\":3,\"say \\\"hi\\\"\":\"a\\\\b\"}", actions.getJSONObject(0).getString("value"));
    assertEquals(1000, actions.getJSONObject(1).getInt("offset"));
    assertEquals("EXPLICIT", endReason(session));
  }

  @Test
  public void sessionsEndOnRestartTimeoutAndFull() throws Exception {
    FunnelLogger logger = logger();
    Funnel stale = new Funnel("stale") {};
    Funnel busy = new Funnel("busy") {};
    long now = System.currentTimeMillis();
    logger.logStart(nux, now);
    logger.logStart(nux, now);
    logger.logStart(stale, now - 601000);
    logger.logAction(stale, "late", null, null);
    logger.logStart(busy, now);
    for (int i = 0; i < 100; i++) {
      logger.logAction(busy, "tap", null, null);
    }

    List<JSONObject> ended = ended();
    assertEquals(3, ended.size());
    assertEquals("RESTART", endReason(ended.get(0)));
    assertEquals("stale", ended.get(1).getString("funnel"));
    assertEquals("SESSION_TIMEOUT", endReason(ended.get(1)));
    assertEquals(1, ended.get(1).getJSONArray("actions").length());
    assertEquals("busy", ended.get(2).getString("funnel"));
    assertEquals("ACTIONS_FULL", endReason(ended.get(2)));
    assertEquals(101, ended.get(2).getJSONArray("actions").length());
  }

  @Test
  public void backgroundEndsSessionsButStoresPersistentOnesForNextRun() throws Exception {
    Funnel kept = new Funnel("kept") {};
    kept.persistent = true;
    Funnel cancelled = new Funnel("cancelled") {};
    FunnelLogger logger = logger(kept);
    SessionData data = new SessionData();
    data.getData().put("step", "intro");
    long now = System.currentTimeMillis();
    logger.logStart(nux, now);
    logger.logStart(kept, now);
    logger.logAction(kept, "swipe", "nux", data);
    logger.logStart(cancelled, now);
    logger.logCancel(cancelled);
    logger.logAppBackgrounded();

    List<JSONObject> ended = ended();
    assertEquals(1, ended.size());
    assertEquals("nux", ended.get(0).getString("funnel"));
    assertEquals("APP_BACKGROUNDED", endReason(ended.get(0)));

    logger(kept).logEnd(kept, now + 5000);
    ended = ended();
    assertEquals(2, ended.size());
    JSONArray actions = ended.get(1).getJSONArray("actions");
    assertEquals("kept", ended.get(1).getString("funnel"));
    assertEquals("{\"step\":\"intro\"}", actions.getJSONObject(0).getString("value"));
    assertEquals("EXPLICIT", endReason(ended.get(1)));
  }
}
