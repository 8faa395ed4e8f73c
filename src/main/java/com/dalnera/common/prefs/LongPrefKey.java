/*
 * Pairs a SharedPreferences file with one key name, using 0 as the value when the key is absent.
 */
package com.dalnera.common.prefs;

import android.content.SharedPreferences;

public final class LongPrefKey {
  public final SharedPreferences prefs;
  public final String key;
  public final long defaultValue;

  public LongPrefKey(SharedPreferences prefs, String key) {
    this.prefs = prefs;
    this.key = key;
    this.defaultValue = 0L;
  }
}
