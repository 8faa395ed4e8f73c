/*
 * Pairs a SharedPreferences file with one key name, with null as the default for an absent key.
 */
package com.dalnera.common.prefs;

import android.content.SharedPreferences;

public final class StringPrefKey {
  public final SharedPreferences prefs;
  public final String key;
  public final String defaultValue;

  public StringPrefKey(SharedPreferences prefs, String key) {
    this.prefs = prefs;
    this.key = key;
    this.defaultValue = null;
  }
}
