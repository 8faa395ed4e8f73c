package com.facebook.notification.compat;

import static org.junit.Assert.assertEquals;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegacyNotificationHelperTest {
  @Test
  public void fillsTheNotificationsTitleAndText() {
    Notification notification = new Notification();
    LegacyNotificationHelper.setLatestEventInfo(notification, RuntimeEnvironment.getApplication(), "Title", "Text", null);
    assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }
}
