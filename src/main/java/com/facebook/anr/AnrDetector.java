/*
 * Runs a watchdog thread that posts a tick message to the main thread's handler and, every
 * timeoutSeconds, checks whether the counter's token has changed since the last check. An
 * unchanged token means the tick has not run, so the main thread is stalled: its stack is sampled,
 * traces are dumped to a file, and a report is saved. When the token moves again after a stall,
 * the recovery delay is recorded, and the cached report is either sent or the traces directory is
 * deleted. All shared values live in AnrState. run holds this object's monitor except while
 * waiting, so start and stopDetector wake it with notify.
 */
package com.facebook.anr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Detects ANRs (Application-Not-Responding events) by recording the state of the main thread.
 * Every {@link #timeoutSeconds} seconds, it checks the currently published token against the
 * last processed token. If the token has not changed, the main thread did not process the message
 * that incremented the token in that time, and an ANR is assumed to be ongoing.
 */
public class AnrDetector extends Thread {
  private static final String logTag = AnrDetector.class.getSimpleName();

  private static AnrDetector sInstance;
  private final AnrState state;

  private boolean running;
  private boolean paused;
  private boolean cachedReportPending;

  private long timeoutSeconds;
  private Reporter reporter;

  /**
   * Creates the detector with the given state on the first call; later calls return that same
   * detector and ignore their argument.
   */
  public static AnrDetector getInstance(AnrState state) {
    if (sInstance == null) {
      sInstance = new AnrDetector(state);
    }

    return sInstance;
  }

  private AnrDetector(AnrState state) {
    this.state = state;
    reporter = state.reportStore.reporter;
    // Set so that the first loop pass sends any cached ANR reports left on disk.
    cachedReportPending = true;
    timeoutSeconds = 5L;
    setName("ANRDetector");
    setPriority(Thread.MAX_PRIORITY);
  }

  @Override
  @SuppressLint("BadMethodUse-java.lang.Thread.start")
  public synchronized void start() {
    paused = false;
    if (running) {
      notify();
    } else {
      // run is synchronized, so the new thread cannot enter its loop until start returns and
      // releases the monitor.
      super.start();
      running = true;
      // Resets the last seen token to -1 so that the first check compares against a fresh value,
      // and posts the first tick.
      state.lastToken = -1;
      state.postTick();
    }
  }

  @Override
  public synchronized void run() {
    while (running) {
      if (cachedReportPending) {
        cachedReportPending = false;
        reporter.sendReports(null, new ReportType[] {ReportType.CACHED_ANR_REPORT});
      }

      // Work no more, until there is work to do
      if (paused) {
        try {
          wait();
        } catch (InterruptedException e) {
          // Ignored
        }
        // Goes back to the loop condition, so a stop or a new pause is noticed after waking.
        continue;
      }

      try {
        long timeout = timeoutSeconds;
        int token = state.counter.token;
        // For example, if the token reads 7 at two checks five seconds apart, the tick never ran
        // and a stall is assumed. With ignoreDebugger set and a debugger attached, the else branch
        // runs instead and posts a new tick.
        if (token == state.lastToken
            && !(state.ignoreDebugger && Debug.isDebuggerConnected())) {
          if (!state.anrInProgress) {
            state.anrInProgress = true;
          }
          StackTraceElement[] stackTrace =
              state.handler.getLooper().getThread().getStackTrace();
          // Stacks containing a known crash handler are skipped. A stack equal to the last one
          // seen is also skipped, so a thread stuck at the same place yields one report, not one
          // per check.
          if (!AnrState.isIgnoredStack(stackTrace)
              && !Arrays.deepEquals(state.lastStackTrace, stackTrace)) {
            state.lastStackTrace = stackTrace;
            if (state.shouldReport()) {
              // anrStartTime is set only when reporting; the recovery branch later subtracts it.
              state.anrStartTime = AnrState.now();
              state.anrError.setStackTrace(stackTrace);
              Log.e(state.tag, "Generating ANR Report", state.anrError);
              ReportStore store = state.reportStore;
              long detectTime = android.os.Process.getElapsedCpuTime();
              boolean noValidator = !state.hasValidator();
              store.reporter.putCustomData("anr_timeout_delay", String.valueOf(timeout));
              // The trace file is created lazily once and reused, and each dump overwrites it.
              if (store.traceFile == null) {
                store.traceFile =
                    new ReportFileFactory(store.context, ".stacktrace", "traces").createFile();
              }
              try (FileOutputStream stream = new FileOutputStream(store.traceFile)) {
                TraceDumper.dumpTraces(stream);
                new StringBuilder("Dumped traces to: ")
                    .append(store.traceFile.getAbsolutePath())
                    .append("(")
                    .append(store.traceFile.length())
                    .append(" bytes)");
                store.reporter.putCustomData("anr_detect_time_tag", String.valueOf(detectTime));
                store.reporter.putCustomData("anr_recovery_delay", "-1");
                store.reporter.putCustomData(
                    "anr_detected_pre_gkstore", String.valueOf(noValidator));
                // Saves the report to a new .cachedreport file in the traces directory.
                store.reporter.saveReport(store.cachedReportFactory, ReportType.ANR_REPORT);
              }
            }
          }
        } else {
          if (state.anrInProgress) {
            state.anrInProgress = false;
            if (state.shouldReport()) {
              // For example, a stall reported at 10000 ms that ends at 13500 ms gives a delay of
              // 3500.
              long recoveryDelay = AnrState.now() - state.anrStartTime;
              ReportStore store = state.reportStore;
              store.reporter.putCustomData("anr_recovery_delay", String.valueOf(recoveryDelay));
              // A failing cached-report validator deletes everything in the traces directory,
              // including the trace file and saved reports; otherwise the cached reports are sent.
              if (store.cachedReportValidator != null && !store.cachedReportValidator.isValid()) {
                ReportStore.deleteRecursively(store.context.getDir("traces", Context.MODE_PRIVATE));
              } else {
                store.reporter.sendReports(
                    null, new ReportType[] {ReportType.CACHED_ANR_REPORT});
              }
            }
          }
          // A new tick is posted only on this branch, so no further ticks are queued while the
          // main thread stays stalled.
          state.postTick();
        }
        state.lastToken = token;
      } catch (Exception e) {
        // Something terrible has happened. Give up.
        stopDetector();
      }
      try {
        // Waiting releases the monitor, which lets start and stopDetector run; their notify can
        // end the wait early.
        wait(TimeUnit.SECONDS.toMillis(timeoutSeconds));
      } catch (InterruptedException e) {
        // Ignored
      }
    }
  }

  /**
   * Clears running so the loop exits, and notify wakes a thread waiting while paused.
   */
  private synchronized void stopDetector() {
    running = false;
    notify();
  }
}
