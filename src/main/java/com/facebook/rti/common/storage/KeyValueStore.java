package com.facebook.rti.common.storage;

import android.content.SharedPreferences;

/**
 * Persistent string values, kept in shared preferences.
 */
public final class KeyValueStore {
  private final SharedPreferences prefs;

  public KeyValueStore(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public String get(String key) {
    return prefs.getString(key, null);
  }

  public void put(String key, String value) {
    prefs.edit().putString(key, value).apply();
  }

  public void clear() {
    prefs.edit().clear().apply();
  }
}
