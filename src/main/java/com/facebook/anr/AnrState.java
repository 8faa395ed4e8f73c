/*
 * Holds the values shared by the detector thread and the main thread: the tick counter, last seen
 * token, stall flag and start time, last reported stack, handler, and report store. It also
 * decides whether a stall is reported and which stacks are ignored, and posts ticks to the
 * handler.
 */
package com.facebook.anr;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dalnera.common.build.BuildInfo;

import java.util.List;

public class AnrState {
  private static final List<String> ignoredHandlers = new KnownCrashHandlers();

  final String tag;
  final Throwable anrError;
  final TickCounter counter;
  long anrStartTime;
  int lastToken;
  boolean anrInProgress;
  boolean ignoreDebugger;
  StackTraceElement[] lastStackTrace;
  final Handler handler;
  final ReportStore reportStore;
  private Validator validator;

  public AnrState(TickCounter counter, ReportStore reportStore, Handler handler) {
    tag = AnrState.class.getSimpleName();
    anrStartTime = -1L;
    this.handler = handler;
    this.counter = counter;
    this.reportStore = reportStore;
    anrError = new AnrThrowable("ANR detected by ANRWatchdog");
  }

  public void setValidator(Validator validator) {
    this.validator = validator;
  }

  /**
   * When a validator is set, it decides; otherwise reports are made only in debuggable builds.
   */
  final boolean shouldReport() {
    return (hasValidator()) ? validator.isValid() : BuildInfo.isDebuggable();
  }

  final boolean hasValidator() {
    return validator != null;
  }

  /**
   * Builds "Class.method" for each frame and returns true at the first one found in the known
   * handler list; an empty stack yields false.
   */
  public static boolean isIgnoredStack(StackTraceElement[] stack) {
    boolean found = false;
    for (StackTraceElement element : stack) {
      String className = element.getClassName();
      String methodName = element.getMethodName();
      String stackRef = className + "." + methodName;
      if (ignoredHandlers.contains(stackRef)) {
        found = true;
        break;
      }
    }

    return found;
  }

  final void postTick() {
    // The counter is the message's callback, so it runs on the handler's looper thread when the
    // message is processed.
    Message message = Message.obtain(handler, counter);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // This prevents synchronization barriers from blocking the tick
      message.setAsynchronous(true);
    }
    message.sendToTarget();
  }

  public static long now() {
    // Milliseconds since boot, including deep sleep, so the differences stay correct across sleep.
    return SystemClock.elapsedRealtime();
  }
}
