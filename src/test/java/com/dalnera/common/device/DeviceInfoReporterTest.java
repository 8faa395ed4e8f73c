package com.dalnera.common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.dalnera.common.analytics.AnalyticsEvent;
import com.dalnera.common.threading.background.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReporterTest {
  private static List<JSONObject> reports() throws Exception {
    CountDownLatch drained = new CountDownLatch(1);
    BackgroundExecutor.getInstance().execute(drained::countDown);
    assertTrue(drained.await(10, TimeUnit.SECONDS));
    List<JSONObject> reports = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsEvent.TAG)) {
      JSONObject event = new JSONObject(item.msg);
      if ("device_info".equals(event.getString("name"))) {
        reports.add(event);
      }
    }
    return reports;
  }

  @Test
  public void reportsTheDeviceOnceWithinTwelveHours() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    DeviceInfoReporter reporter = new DeviceInfoReporter(app, "layout_device");
    reporter.reportDeviceInfo();
    reporter.reportDeviceInfo();

    List<JSONObject> reports = reports();
    assertEquals(1, reports.size());
    JSONObject report = reports.get(0);
    assertEquals("layout_device", report.getString("module"));
    assertEquals(android.os.Build.MODEL, report.getJSONObject("extra").getString("model"));
    assertTrue(app.getSharedPreferences("deviceinfoprefs", 0).getLong("device_info_last_reported_time", 0) > 0);
  }

  @Test
  public void reportsAgainOnceTwelveHoursHavePassed() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    long thirteenHoursAgo = System.currentTimeMillis() - 13 * 3600 * 1000L;
    app.getSharedPreferences("deviceinfoprefs", 0).edit().putLong("device_info_last_reported_time", thirteenHoursAgo).commit();
    new DeviceInfoReporter(app, "layout_device").reportDeviceInfo();
    assertEquals(1, reports().size());
  }
}
