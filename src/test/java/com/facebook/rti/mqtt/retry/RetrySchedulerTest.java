package com.facebook.rti.mqtt.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.rti.common.util.KillSwitch;
import com.facebook.rti.mqtt.common.config.ConnectionConfigProvider;
import com.facebook.rti.mqtt.common.config.HostNameProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RetrySchedulerTest {
  /** Records each delay asked for, in seconds, and runs the task at once unless it is to wait. */
  private final List<Long> delays = new ArrayList<Long>();
  private boolean wait;
  private volatile Future<?> last;
  private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
    @Override
    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
      delays.add(unit.toSeconds(delay));
      ScheduledFuture<?> future = super.schedule(task, wait ? delay : 0, unit);
      last = future;
      return future;
    }
  };
  private boolean network = true;
  private boolean gate = true;
  private Handler handler;
  private Runnable task = () -> { };

  @After
  public void tearDown() {
    executor.shutdownNow();
    KillSwitch.setActive(false);
  }

  private RetryScheduler scheduler() {
    HostNameProvider hosts = new HostNameProvider() {
      @Override
      public String getHostName() {
        return "broker.example";
      }

      @Override
      public String getFallbackHostName() {
        return null;
      }
    };
    RetryScheduler scheduler = new RetryScheduler(() -> 0L, () -> network, executor, executor, handler,
        new ConnectionConfigProvider(hosts, RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE)),
        () -> gate);
    scheduler.setTask(task);
    return scheduler;
  }

  /** Schedules, then retries each time the last attempt has run, until the scheduler gives up. */
  private List<Long> attempts(RetryScheduler scheduler, int max) throws Exception {
    boolean scheduled = scheduler.schedule() != null;
    while (scheduled && delays.size() < max) {
      last.get();
      scheduled = scheduler.tryScheduleRetry();
    }
    return delays;
  }

  @Test
  public void backToBackAttemptsThenDoublingBackOff() throws Exception {
    assertEquals(Arrays.asList(0L, 0L, 0L, 5L, 10L, 20L, 40L), attempts(scheduler(), 7));
  }

  @Test
  public void anAttemptRunInlineThatReschedulesKeepsThatRetryPending() throws Exception {
    handler = new Handler(Looper.getMainLooper());
    wait = true;
    RetryScheduler[] scheduler = new RetryScheduler[1];
    task = () -> {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        scheduler[0].tryScheduleRetry();
      }
    };
    scheduler[0] = scheduler();
    scheduler[0].schedule();

    // the back-to-back attempts ran inline on the handler's thread; the first back-off one waits
    assertTrue(scheduler[0].tryScheduleRetry());
    assertEquals(Arrays.asList(5L), delays);
  }

  @Test
  public void withoutNetworkOrInPowerSaveOneAttemptOnly() throws Exception {
    network = false;
    assertEquals(Arrays.asList(0L), attempts(scheduler(), 7));

    network = true;
    delays.clear();
    RetryScheduler paused = scheduler();
    paused.pause();
    assertEquals(Arrays.asList(0L), attempts(paused, 7));
  }

  @Test
  public void aClosedGateOrTheKillSwitchSchedulesNothing() throws Exception {
    gate = false;
    assertFalse(scheduler().tryScheduleRetry());
    assertEquals(null, scheduler().schedule());

    gate = true;
    KillSwitch.setActive(true);
    assertEquals(null, scheduler().schedule());
    assertTrue(delays.isEmpty());
  }

  @Test
  public void backOffStopsDoublingAtFifteenMinutes() {
    BackOffRetryStrategy strategy = new BackOffRetryStrategy(Integer.MAX_VALUE, 0, 5);
    int delay = 0;
    for (int i = 0; i < 40; i++) {
      delay = strategy.nextDelay(true);
    }
    assertEquals(900, delay);
    assertEquals(-1, strategy.nextDelay(false));
  }
}
