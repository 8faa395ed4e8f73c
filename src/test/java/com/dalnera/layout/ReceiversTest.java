package com.dalnera.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // a new process: the app reads its preferences afresh
    ReflectionHelpers.setStaticField(LayoutPrefs.class, "prefs", null);
  }

  // Hands a broadcast to the receiver the manifest declares for its action, as the system does
  // (Robolectric registers manifest receivers by action alone, so one with data would not reach it).
  static void deliver(Intent intent) {
    Application app = RuntimeEnvironment.getApplication();
    List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
    assertEquals(1, receivers.size());
    receivers.get(0).onReceive(app, intent);
  }

  private static String logged(String name) {
    for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("AnalyticsEvent")) {
      if (event.msg.contains("\"name\":\"" + name + "\"")) {
        return event.msg;
      }
    }
    return null;
  }

  @Test
  public void anInstallReferrerIsLoggedAndACameraPhotoSetsTheNewPhotoFlag() {
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(logged("install_with_referrer").contains("\"referrer\":\"utm_source=store\""));

    deliver(new Intent("android.hardware.action.NEW_PICTURE", Uri.parse("content://media/external/images/media/21")));
    assertTrue(LayoutPrefs.hasNewPhotoAdded());
  }

  @Test
  public void noReferrerLogsNothingAndTheSamePhotoAnnouncedAgainIsNotNew() {
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, logged("install_with_referrer"));

    Uri photo = Uri.parse("content://media/external/images/media/31");
    deliver(new Intent("android.hardware.action.NEW_PICTURE", photo));
    LayoutPrefs.setNewPhotoAdded(false); // the app opened since
    deliver(new Intent("android.hardware.action.NEW_PICTURE", photo));
    assertFalse(LayoutPrefs.hasNewPhotoAdded());
    deliver(new Intent("android.hardware.action.NEW_PICTURE", Uri.parse("content://media/external/images/media/32")));
    assertTrue(LayoutPrefs.hasNewPhotoAdded());
  }
}
