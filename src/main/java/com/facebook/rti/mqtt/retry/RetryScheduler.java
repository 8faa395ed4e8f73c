package com.facebook.rti.mqtt.retry;

import android.os.Handler;

import com.facebook.rti.common.util.base.Preconditions;
import com.facebook.rti.common.time.Clock;
import com.facebook.rti.common.util.Gate;
import com.facebook.rti.common.util.KillSwitch;
import java.util.function.Supplier;
import com.facebook.rti.mqtt.common.concurrent.Futures;
import com.facebook.rti.mqtt.common.config.ConnectionConfig;
import com.facebook.rti.mqtt.common.config.ConnectionConfigProvider;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The retry scheduler allows for the running of and rescheduling of Runnables against a given
 * retry strategy (e.g. {@link BackToBackRetryStrategy} or {@link BackOffRetryStrategy}). In order
 * to schedule any events with this retry scheduler, the task (see {@link #setTask(Runnable)}) must
 * be set prior to triggering the retry scheduling.
 *
 * Examples:
 * <ul>
 *   <li>
 *     Scheduling something with default prescribed retry strategy:
 *     {@code
 *     retryScheduler.setTask(runnable);
 *     retryScheduler.schedule();
 *     }
 *   <li>
 *     Scheduling something after having already run the task (using the current retry strategy).
 *     {@code
 *     retryScheduler.tryScheduleRetry();
 *     }
 * </ul>
 *
 * In addition this class maintains the state for what the current retry strategy in place for
 * retries. You may reset the retry strategy by calling {@link #reset()}.
 */
public final class RetryScheduler {
  private final Clock clock;
  private final Supplier<Boolean> connectedFlag;
  private final ExecutorService executor;
  private final ScheduledExecutorService scheduler;
  private final Handler handler;
  private ConnectionConfigProvider configProvider;
  private Gate networkMonitor;

  private Future<?> pendingTask;
  private boolean paused;
  private Runnable task;
  private RetryStrategy strategy;

  public int attempts;
  public long lastRetryTime;

  public RetryScheduler(
      Clock clock,
      Supplier<Boolean> connectedFlag,
      ExecutorService executor,
      ScheduledExecutorService scheduler,
      Handler handler,
      ConnectionConfigProvider configProvider, Gate networkMonitor) {
    this.clock = clock;
    this.connectedFlag = connectedFlag;
    this.executor = executor;
    this.scheduler = scheduler;
    this.handler = handler;
    this.configProvider = configProvider;
    this.attempts = 0;
    this.networkMonitor = networkMonitor;
  }

  /**
   * Sets the task for this scheduler.
   *
   * @param task The task that this scheduler should call for each retry attempt.
   */
  public synchronized void setTask(final Runnable task) {
    // The task can be set only once; a second call fails the state check.
    Preconditions.checkState(this.task == null);
    this.task = task;
  }

  /**
   * <p>Resets the retry strategy and tries to schedule the task.</p>
   *
   * @return
   *     The scheduled future that was created and started if the task was successfully scheduled
   *     at this point; null otherwise.
   */
  public synchronized Future<?> schedule() {
    resetRetries();

    if (tryScheduleRetry()) {
      return pendingTask;
    }

    return null;
  }

  /**
   * <p>Optionally schedules the next retry.</p>
   * <p>
   *   A retry will be scheduled if and only if:
   *   <ol>
   *     <li>Retry logic is not switched off.</li>
   *     <li>The maximum number of retries has not been reached for the current strategy.</li>
   *     <li>There is no pending future that is already scheduled (i.e., not marked "DONE".)</li>
   *   </ol>
   * </p>
   * <p>
   *   On success, there is a pending future that can be accessed via {@code pendingTask}.
   *
   *   When the back-to-back strategy runs out of attempts, the back-off strategy takes over.
   * </p>
   *
   * @return True if there is a pending retry scheduled; false otherwise.
   */
  public synchronized boolean tryScheduleRetry() {
    // Nothing is scheduled while the kill switch is active.
    if (KillSwitch.isActive()) {
      return false;
    }

    // If there's no retry strategy and thus no task for which to retry, then skip retry.
    if (this.strategy == null) {
      return false;
    }

    if (!networkMonitor.isOpen()) {
      return false;
    }

    // If retry scheduling is already active, then ignore.
    if (isRunning()) {
      // An in-flight retry counts as success here, but no attempt is added and the strategy is not
      // consulted.
      return true;
    }

    if (attempts == 0) {
      // A zero count marks the first attempt since a reset, so this records when the current
      // series of retries began.
      lastRetryTime = clock.now();
    }

    // A paused scheduler is reported to the strategy as not connected.
    boolean connected = connectedFlag.get() && !isPaused();
    boolean shouldRetry = this.strategy.shouldRetry(connected);
    if (!shouldRetry) {
      // If the back-to-back strategy has reached the max retry, then switch to back-off.
      if (this.strategy.getMode() == RetryMode.BACK_TO_BACK) {
        // The switch happens once per series. If back-off also refuses, retries stop until
        // schedule() or reset() builds a fresh back-to-back strategy.
        this.applyStrategy(RetryMode.BACK_OFF);
        shouldRetry = this.strategy.shouldRetry(connected);
      }

      // If there is no retry left, there is nothing to schedule.
      if (!shouldRetry) {
        return false;
      }
    }

    int delay = this.strategy.nextDelay(connected);

    // Cancel any pending task in case something tried to reschedule.
    cancelPending();

    // A non-positive delay runs the task right away; on the handler's own thread it runs inline.
    if (delay <= 0) {
      boolean inHandler = handler != null &&
          handler.getLooper().getThread() == Thread.currentThread();
      if (inHandler) {
        pendingTask = Futures.COMPLETED;
        // The future is assigned before run() because the lock is still held here and the task may
        // re-enter these synchronized methods on this same thread.
        task.run();
      } else {
        pendingTask = executor.submit(task);
      }
    } else {
      // The delay is in seconds, so a delay of 5 runs the task about 5 s from now.
      pendingTask = scheduler.schedule(task, delay, TimeUnit.SECONDS);
    }

    // Counts every scheduled or inline run, and it carries over when the strategy switches to
    // back-off. Only resetRetries() sets it back to 0.
    this.attempts++;

    return true;
  }

  /**
   * Cancels any running retry threads and resets the retry strategy back to the default.
   */
  public synchronized void reset() {
    resetRetries();
  }

  /**
   * "Kicks" the scheduler with one additional scheduling attempt that does not reset the strategy.
   * @return True if a retry was kicked; false otherwise.
   */
  public synchronized boolean kick() {
    if (!isRunning()) {
      if (this.strategy == null) {
        // A null strategy means schedule() has never run, so the full reset path is used.
        this.schedule();
      } else {
        this.tryScheduleRetry();
      }

      // This is true even if the attempt declined to schedule, for example under the kill switch.
      return true;
    }

    return false;
  }

  public synchronized void pause() {
    paused = true;
  }

  public synchronized void resume() {
    paused = false;
  }

  private synchronized boolean isPaused() {
    return paused;
  }

  private synchronized boolean isRunning() {
    return (this.pendingTask != null) && (!this.pendingTask.isDone());
  }

  private void resetRetries() {
    this.cancelPending();
    this.applyStrategy(RetryMode.BACK_TO_BACK);
    this.attempts = 0;
  }

  private void applyStrategy(RetryMode mode) {
    this.cancelPending();

    // The config is read on every strategy change, so config updates apply at the next reset or
    // switch to back-off.
    ConnectionConfig cfg = this.configProvider.getConfig();

    if (mode == RetryMode.BACK_TO_BACK) {
      this.strategy = new BackToBackRetryStrategy(
          cfg.backToBackMaxAttemptsConnected,
          cfg.backToBackMaxAttemptsDisconnected,
          cfg.backToBackDelaySeconds);
    } else if (mode == RetryMode.BACK_OFF) {
      this.strategy = new BackOffRetryStrategy(
          cfg.backOffMaxAttemptsConnected,
          cfg.backOffMaxAttemptsDisconnected,
          cfg.backOffDelaySeconds);
    } else {
      throw new IllegalArgumentException(
          String.format((Locale) null, "Invalid strategy %s specified", mode));
    }
  }

  private void cancelPending() {
    if (this.pendingTask != null) {
      // Passing false lets a task that has already started finish; only a run that has not started
      // is dropped.
      this.pendingTask.cancel(false);
      this.pendingTask = null;
    }
  }
}
