package com.dalnera.common.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: a name, the module that logs it and its extras. There is no
 * upload sink in the app, so log() writes the event as JSON to the "AnalyticsEvent" log.
 */
public final class AnalyticsEvent {
  public static final String TAG = "AnalyticsEvent";

  private final JSONObject json = new JSONObject();
  private final JSONObject extras = new JSONObject();

  private AnalyticsEvent(String name, AnalyticsSource source) {
    put("name", name);
    put("module", source.getModuleName());
    put("time", System.currentTimeMillis());
    put("extra", extras);
  }

  public static AnalyticsEvent create(String name, AnalyticsSource source) {
    return new AnalyticsEvent(name, source);
  }

  public final AnalyticsEvent addExtra(String key, Object value) {
    try {
      extras.put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return this;
  }

  private void put(String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public final void log() {
    Log.i(TAG, json.toString());
  }
}
