/*
 * Stand-in for fbcore's FLog (Facebook's logging facade, not served): each call
 * goes to android.util.Log under the caller's tag.
 */
package com.facebook.common.logging;

import android.util.Log;

public final class FLog {
  private FLog() {
  }

  private static String tag(Object tag) {
    return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
  }

  public static void w(Object tag, String msg) {
    Log.w(tag(tag), msg);
  }

  public static void w(Object tag, String msg, Throwable tr) {
    Log.w(tag(tag), msg, tr);
  }

  public static void w(Object tag, Throwable tr, String msg) {
    Log.w(tag(tag), msg, tr);
  }

  public static void w(Object tag, String format, Object... args) {
    Log.w(tag(tag), String.format(format, args));
  }

  public static void e(Object tag, String msg, Throwable tr) {
    Log.e(tag(tag), msg, tr);
  }

  public static void e(Object tag, Throwable tr, String msg) {
    Log.e(tag(tag), msg, tr);
  }
}
