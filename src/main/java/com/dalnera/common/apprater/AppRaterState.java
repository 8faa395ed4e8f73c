package com.dalnera.common.apprater;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The app-rater's record (after Appirater), kept in the "appirater" preferences: the version
 * being tracked, first use, uses and significant events, and whether the user rated, declined or
 * asked to be reminded. The prompt is due after usesUntilPrompt uses.
 */
public final class AppRaterState {
  public final Context context;
  private final SharedPreferences prefs;

  public int trackingVersion;
  public Date firstUseDate;
  public int useCount;
  public int eventCount;
  public boolean declined;
  public boolean rated;
  public Date reminderDate;
  public final int usesUntilPrompt = 20;

  public AppRaterState(Context context) {
    this.context = context;
    this.prefs = context.getSharedPreferences("appirater", Context.MODE_PRIVATE);
    trackingVersion = prefs.getInt("tracking_version", -1);
    firstUseDate = getDate("first_use_date");
    useCount = prefs.getInt("use_count", 0);
    eventCount = prefs.getInt("event_count", 0);
    declined = prefs.getBoolean("declined", false);
    rated = prefs.getBoolean("rated", false);
    reminderDate = getDate("reminder_date");
  }

  private Date getDate(String key) {
    long time = prefs.getLong(key, 0);
    return time == 0 ? null : new Date(time);
  }

  public final void save() {
    prefs.edit()
        .putInt("tracking_version", trackingVersion)
        .putLong("first_use_date", firstUseDate == null ? 0 : firstUseDate.getTime())
        .putInt("use_count", useCount)
        .putInt("event_count", eventCount)
        .putBoolean("declined", declined)
        .putBoolean("rated", rated)
        .putLong("reminder_date", reminderDate == null ? 0 : reminderDate.getTime())
        .apply();
  }
}
