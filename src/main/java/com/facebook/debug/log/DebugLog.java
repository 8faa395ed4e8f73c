package com.facebook.debug.log;

import android.util.Log;

/** Debug tracing is on when the DebugLog tag is loggable at DEBUG (adb shell setprop log.tag.DebugLog DEBUG). */
public final class DebugLog {
  public static boolean isDebugEnabled() {
    return Log.isLoggable("DebugLog", Log.DEBUG);
  }
}
