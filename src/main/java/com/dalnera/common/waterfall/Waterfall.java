/*
 * Keeps one persistent random id per named waterfall, with one instance per name. Each instance
 * reads its own private preferences file; the first getId call loads the stored id and start time,
 * and if no id is stored it creates a UUID, records the current time and commits both, so later
 * processes read the same values.
 */
package com.dalnera.common.waterfall;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnera.common.analytics.AnalyticsSource;
import com.dalnera.common.app.AppContext;
import com.dalnera.common.prefs.LongPrefKey;
import com.dalnera.common.prefs.StringPrefKey;

import java.util.HashMap;
import java.util.UUID;

public final class Waterfall {
  private static final HashMap<String, Waterfall> instances = new HashMap<String, Waterfall>();

  public static synchronized Waterfall getInstance(String name) {
    return lookup(name);
  }

  /**
   * The class lock serialises the check-then-put on the HashMap, so one name never yields two
   * instances.
   */
  private static synchronized Waterfall lookup(String name) {
    Waterfall waterfall = instances.get(name);
    if (waterfall == null) {
      AnalyticsSource source = new WaterfallName("waterfall_" + name);
      waterfall = new Waterfall(name, source);
      instances.put(name, waterfall);
    }
    return waterfall;
  }

  private final AnalyticsSource nameSource;
  private final StringPrefKey idStore;
  private final LongPrefKey startTimeStore;

  private String sessionId;
  private long startTime;

  private Waterfall(String name, AnalyticsSource source) {
    String prefsName = "waterfall_" + name;
    this.nameSource = source;

    SharedPreferences prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    this.idStore = new StringPrefKey(prefs, "id");
    this.startTimeStore = new LongPrefKey(prefs, "start_time");
  }

  private synchronized void loadSession() {
    // A non-null sessionId means the session was already loaded, so later calls skip the
    // preference reads.
    if (sessionId == null) {
      sessionId = idStore.prefs.getString(idStore.key, idStore.defaultValue);
      startTime = Long.valueOf(startTimeStore.prefs.getLong(startTimeStore.key, startTimeStore.defaultValue));
      // No stored id: generate and persist one; commit writes synchronously before getId returns.
      if (sessionId == null) {
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();

        idStore.prefs.edit().putString(idStore.key, sessionId).commit();

        Long startTime = this.startTime;
        if (startTime == null) {
          startTimeStore.prefs.edit().remove(startTimeStore.key).commit();
        } else {
          startTimeStore.prefs.edit().putLong(startTimeStore.key, startTime).commit();
        }
      }
    }
  }

  public final synchronized String getId() {
    loadSession();
    return sessionId;
  }
}
