/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the maker's SDK, not used here): a(context,
 * appId) = activateApp, b(context, appId) = deactivateApp. There is no SDK backend, so each call
 * is written to the log.
 */
package com.facebook.m;

import android.content.Context;
import android.util.Log;

public final class r {
  private static final String TAG = "AppEventsLogger";

  private r() {
  }

  public static void a(Context context, String applicationId) {
    Log.i(TAG, "activateApp " + applicationId);
  }

  public static void b(Context context, String applicationId) {
    Log.i(TAG, "deactivateApp " + applicationId);
  }
}
