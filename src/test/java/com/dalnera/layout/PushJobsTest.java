package com.dalnera.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.rti.Await;
import com.facebook.rti.broker.PushBroker;
import com.facebook.rti.common.prefs.SharedPreferencesProvider;
import com.facebook.rti.push.service.FbnsService;
import com.dalnera.layout.gallery.MediaItem;

import host.HttpsEndpoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

  @Before
  public void setUp() {
    // a new process: the app reads its preferences afresh
    ReflectionHelpers.setStaticField(LayoutPrefs.class, "prefs", null);
  }

  // Runs the app's push handler on the intent its receiver hands it, to the end.
  static void handle(Intent intent) throws InterruptedException {
    LayoutFbnsMessageHandler handler = Robolectric.buildService(LayoutFbnsMessageHandler.class, intent).create().startCommand(0, 1).get();
    ContactsJobsTest.idleUntil(() -> shadowOf(handler).isStoppedBySelf());
  }

  private void handleNext() throws InterruptedException {
    Intent[] started = new Intent[1];
    ContactsJobsTest.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
    assertEquals(LayoutFbnsMessageHandler.class.getName(), started[0].getComponent().getClassName());
    handle(started[0]);
  }

  private Notification shown() {
    return shadowOf(notifications).getNotification("Fbns", 0);
  }

  static boolean logged(String name) {
    for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("AnalyticsEvent")) {
      if (event.msg.contains("\"name\":\"" + name + "\"")) {
        return true;
      }
    }
    return false;
  }

  private boolean acknowledged(String id) {
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      if (FbnsService.ACTION_NOTIFICATION_ACK.equals(sent.getAction()) && id.equals(sent.getStringExtra("extra_notification_id"))) {
        return true;
      }
    }
    return false;
  }

  private Intent push(String id, String data) {
    return new Intent(FbnsService.ACTION_RECEIVE).putExtra("receive_type", "message").putExtra("data", data)
        .putExtra("extra_notification_id", id).putExtra("extra_notification_sender", app.getPackageName());
  }

  @Test
  public void theAppRegistersAndAPushIsItsNotificationTapToAutoCollageDismissLogged() throws Exception {
    // a returning user: photos on the phone, intro done, storage allowed, the app closed
    ActivityController<LayoutActivity> firstRun = Start.launch();
    LayoutPrefs.setCompletedNux();
    shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    firstRun.pause().stop().destroy();

    try (PushBroker broker = new PushBroker(0)) {
      SharedPreferencesProvider.get(app, SharedPreferencesProvider.HOST_NAME_STORE).edit().putInt("port", broker.port()).commit();
      // what the app's start asked for: the push service, then its registration
      ServiceController<FbnsService> service = Robolectric.buildService(FbnsService.class, shadowOf(app).getNextStartedService())
          .create().startCommand(0, 1);
      service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
      handleNext();
      String token = LayoutPrefs.getPushToken();
      assertTrue(token.matches("[0-9a-f-]{36}"));

      broker.push(token, "n1", "{\"message\":\"New photos to collage\",\"type\":\"new_photos\"}");
      handleNext();
      Notification notification = shown();
      assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
      assertEquals("New photos to collage", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      assertEquals(app.getColor(R.color.notification_background_color), notification.color);
      assertEquals(R.drawable.app_icon_stat_notify, notification.getSmallIcon().getResId());
      assertEquals("PUBLISH 81 {\"nid\":\"n1\"}", Await.event(broker, "PUBLISH 81 "));

      notification.contentIntent.send();
      LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class, shadowOf(app).getNextStartedActivity())
          .create().start().resume().visible().get();
      ContactsJobsTest.idleUntil(() -> LayoutServices.getForContext(activity).getChromeController().selections.size() == 3);
      List<String> selected = new ArrayList<String>();
      for (MediaItem photo : LayoutServices.getForContext(activity).getChromeController().selections.values()) {
        selected.add(Uri.parse(photo.uriString).getLastPathSegment());
      }
      assertEquals(List.of("Screenshot_20260606.jpg", "Screenshot_20260605.jpg", "forest.jpg"), selected);

      broker.push(token, "n2", "{\"message\":\"More photos\",\"type\":\"new_photos\"}");
      handleNext();
      Notification second = shown();
      assertNotSame(notification, second);
      second.deleteIntent.send();
      Intent dismissed = shadowOf(app).getNextStartedService();
      Robolectric.buildService(LayoutFbnsLoggingService.class, dismissed).create().startCommand(0, 1);
      ContactsJobsTest.idleUntil(() -> logged("layout_push_dismissed"));
      service.destroy();
    }
  }

  @Test
  public void theNewPhotoTypeIsShownOnlyOnceACameraPhotoCameAndAcknowledgedEitherWay() throws Exception {
    String data = "{\"message\":\"Make a collage of your new photo\",\"type\":\"notify_only_new_photo_added\"}";
    handle(push("n1", data));
    assertEquals(0, shadowOf(notifications).size());
    assertTrue(acknowledged("n1"));

    ReceiversTest.deliver(new Intent("android.hardware.action.NEW_PICTURE", Uri.parse("content://media/external/images/media/9")));
    assertTrue(LayoutPrefs.hasNewPhotoAdded());
    handle(push("n2", data));
    assertEquals("Make a collage of your new photo", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertTrue(acknowledged("n2"));
  }

  @Test
  public void aPushWithoutTypeIsShownAndOneWithoutDataIsLoggedAsMalformed() throws Exception {
    handle(push("n1", "{\"message\":\"Hello\"}"));
    assertTrue(logged("layout_push_data_type_null"));
    assertEquals("Hello", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

    notifications.cancelAll();
    handle(push("n2", null));
    assertTrue(logged("layout_push_data_malformat"));
    assertEquals(0, shadowOf(notifications).size());
    assertTrue(acknowledged("n2"));
  }

  @Test
  public void inANonReleaseBuildTheInternTabUploadsTheStoredTokenOverPinnedTls() throws Exception {
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    handle(new Intent(FbnsService.ACTION_RECEIVE).putExtra("receive_type", "registered").putExtra("data", "token-42"));
    ActivityController<LayoutActivity> firstRun = Start.launch();
    LayoutPrefs.setCompletedNux();
    shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    firstRun.pause().stop().destroy();
    LayoutActivity activity = Start.open().get();

    try (HttpsEndpoint endpoint = HttpsEndpoint.start()) {
      ViewGroup tabs = activity.findViewById(R.id.custom_tab_strip);
      assertEquals(app.getString(R.string.tab_intern), ((TextView) tabs.getChildAt(3)).getText().toString());
      tabs.getChildAt(3).performClick();
      ContactsJobsTest.idleUntil(() -> endpoint.requests.size() == 1);
      HttpsEndpoint.Exchange upload = endpoint.requests.get(0);
      assertEquals("POST /prod/", upload.method + " " + upload.path);
      assertEquals("token=token-42", new String(upload.body, StandardCharsets.UTF_8));
    }
  }
}
