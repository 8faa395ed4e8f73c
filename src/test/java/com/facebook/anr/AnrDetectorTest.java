package com.facebook.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.dalnera.common.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnrDetectorTest {
  private Application app;
  private File traces;
  private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();

  /** Keeps what the reporter hands on. */
  private class Uploader extends Reporter {
    Uploader() {
      super(app);
    }

    @Override
    public boolean accept(Reporter reporter, Snapshot snapshot, String name) {
      try {
        byte[] bytes = new byte[(int) snapshot.randomAccessFile.length()];
        snapshot.randomAccessFile.readFully(bytes);
        sent.add(name + "\n" + new String(bytes, StandardCharsets.UTF_8));
      } catch (IOException e) {
        throw new AssertionError(e);
      }
      return super.accept(reporter, snapshot, name);
    }
  }

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    AppContext.context = app;
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    traces = app.getDir("traces", Context.MODE_PRIVATE);
  }

  @After
  public void tearDown() {
    app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
  }

  private File write(String name, String content) throws IOException {
    File file = new File(traces, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(content.getBytes(StandardCharsets.UTF_8));
    }
    return file;
  }

  @Test
  public void stalledMainLooperProducesReport() throws Exception {
    write("earlier.cachedreport", "report_type=ANR_REPORT\n");
    AnrState state = new AnrState(new TickCounter(), new ReportStore(app, new Uploader()),
        new Handler(Looper.getMainLooper()));
    AnrDetector detector = AnrDetector.getInstance(state);
    detector.start();
    try {
      stalledLooperIsReported();
    } finally {
      // The detector thread would outlive this test
      Method stop = AnrDetector.class.getDeclaredMethod("stopDetector");
      stop.setAccessible(true);
      stop.invoke(detector);
    }
  }

  private void stalledLooperIsReported() throws Exception {
    File earlier = new File(traces, "earlier.cachedreport");

    // The report an earlier run cached is sent on start
    String first = sent.poll(30, TimeUnit.SECONDS);
    assertNotNull(first);
    assertTrue(first.startsWith("earlier.cachedreport"));
    assertTrue(waitFor(() -> !earlier.exists()));

    // The main looper runs nothing until the detector has written its report
    assertTrue(waitFor(() -> cachedReports().length == 1));
    shadowOf(Looper.getMainLooper()).idle();

    // Once the looper is back, the report is handed on
    String report = sent.poll(30, TimeUnit.SECONDS);
    assertNotNull(report);
    assertTrue(report, report.contains("report_type=ANR_REPORT\nanr_timeout_delay=5\n"));
    assertTrue(report, report.contains("\"ANRDetector\""));
    assertTrue(report, report.contains("AnrDetectorTest.stalledLooperIsReported"));
    assertTrue(waitFor(() -> cachedReports().length == 0));
  }

  private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
      Thread.sleep(50);
    }
    return condition.getAsBoolean();
  }

  private File[] cachedReports() {
    return traces.listFiles((dir, name) -> name.endsWith(".cachedreport"));
  }

  @Test
  public void reportsOnlyWhenDebuggableOrValid() {
    AnrState state = new AnrState(new TickCounter(), new ReportStore(app, new Reporter(app)),
        new Handler(Looper.getMainLooper()));
    assertTrue(state.shouldReport());
    app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
    assertFalse(state.shouldReport());
    state.setValidator(() -> true);
    assertTrue(state.shouldReport());
    state.setValidator(() -> false);
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    assertFalse(state.shouldReport());
  }

  @Test
  public void sendsOnlyNonEmptyReportsOfTheType() throws Exception {
    File report = write("a.cachedreport", "report_type=ANR_REPORT\n");
    File empty = write("b.cachedreport", "");
    File trace = write("c.stacktrace", "\"main\"\n");
    new Uploader().sendReports(null, new ReportType[] {ReportType.CACHED_ANR_REPORT});
    assertEquals("a.cachedreport\nreport_type=ANR_REPORT\n", sent.poll());
    assertTrue(sent.isEmpty());
    assertFalse(report.exists());
    assertFalse(empty.exists());
    assertTrue(trace.exists());
  }
}
