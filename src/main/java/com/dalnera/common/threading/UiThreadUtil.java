package com.dalnera.common.threading;

import android.os.Looper;

/** Checks for the thread a method must run on, and hands work to the main thread. */
public final class UiThreadUtil {
  private UiThreadUtil() {
  }

  public static boolean isOnUiThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  public static void assertOnUiThread() {
    if (!isOnUiThread()) {
      throw new IllegalStateException("Expected to run on the UI thread");
    }
  }

  public static void assertNotOnUiThread() {
    if (isOnUiThread()) {
      throw new IllegalStateException("Expected not to run on the UI thread");
    }
  }

  /** Runs the runnable now when on the main thread, else posts it there. */
  public static void runOnUiThread(Runnable runnable) {
    if (isOnUiThread()) {
      runnable.run();
    } else {
      UiThread.post(runnable);
    }
  }
}
