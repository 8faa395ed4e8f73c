package com.dalnera.common.errorreporting;

import android.util.Log;

/** Soft errors: logged, or reported as errors under a category. */
public final class ErrorReporter {
  private static final String TAG = "ErrorReporter";

  public static void log(String category, String message, Throwable cause) {
    Log.w(TAG, category + ": " + message, cause);
  }

  public static void report(String category, String message, Throwable cause) {
    Log.e(TAG, category + ": " + message, cause);
  }

  public static void report(String category, Throwable cause) {
    report(category, String.valueOf(cause.getMessage()), cause);
  }
}
