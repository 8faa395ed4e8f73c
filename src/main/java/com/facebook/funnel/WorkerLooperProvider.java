package com.facebook.funnel;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * Lazily starts a worker thread and provides its looper.
 * <p>
 * Uses the thread priority {@link android.os.Process#THREAD_PRIORITY_BACKGROUND}
 */
public final class WorkerLooperProvider implements LooperProvider {
  private Looper looper;

  @Override
  @SuppressLint("BadMethodUse-android.os.HandlerThread._Constructor")
  public final Looper getLooper() {
    if (looper == null) {
      HandlerThread handlerThread = new HandlerThread(
          "funnellogger-worker", Process.THREAD_PRIORITY_BACKGROUND);
      handlerThread.start();
      this.looper = handlerThread.getLooper();
    }
    return looper;
  }
}
