/*
 * Stand-in for com.Bj.Szxl, an unknown third-party SDK the activity hands its base context to
 * (attachBaseContext); the SDK is not served, so the context is only kept.
 */
package com.Bj;

import android.content.Context;

public final class Szxl {
  static Context context;

  private Szxl() {
  }

  public static void setContext(Context base) {
    context = base;
  }
}
