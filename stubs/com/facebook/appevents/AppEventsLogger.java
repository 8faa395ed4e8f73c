/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the maker's SDK, not used here): its
 * activateApp and deactivateApp. There is no SDK backend, so each call is written to the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
  private static final String TAG = "AppEventsLogger";

  private AppEventsLogger() {
  }

  public static void activateApp(Context context, String applicationId) {
    Log.i(TAG, "activateApp " + applicationId);
  }

  public static void deactivateApp(Context context, String applicationId) {
    Log.i(TAG, "deactivateApp " + applicationId);
  }
}
