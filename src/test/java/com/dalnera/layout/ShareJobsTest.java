package com.dalnera.layout;

import static com.dalnera.layout.EditorJobsTest.editor;
import static com.dalnera.layout.EditorJobsTest.chooseLayout;
import static com.dalnera.layout.EditorJobsTest.save;
import static com.dalnera.layout.EditorJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.common.apprater.AppRaterState;
import com.dalnera.layout.export.LayoutMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Sharing the saved collage, and the dialogs around the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
  static final String INSTAGRAM = "com.dalnera.android";
  static final String FACEBOOK = "com.facebook.katana";

  @Test
  public void shareToInstagramFacebookOrAnyApp() {
    install(INSTAGRAM);
    install(FACEBOOK);
    LayoutActivity activity = editor(2);
    Uri saved = Uri.fromFile(saveAndShare(activity));

    tap(activity.findViewById(R.id.instagram_button), 0.5f, 0.5f);
    Intent instagram = shadowOf(activity).getNextStartedActivity();
    assertShares(saved, instagram);
    assertEquals(INSTAGRAM, instagram.getPackage());
    assertTrue(instagram.getBooleanExtra("autoCenterCrop", false));

    tap(activity.findViewById(R.id.facebook_button), 0.5f, 0.5f);
    Intent facebook = shadowOf(activity).getNextStartedActivity();
    assertShares(saved, facebook);
    assertEquals(FACEBOOK, facebook.getPackage());

    tap(activity.findViewById(R.id.more_button), 0.5f, 0.5f);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertShares(saved, any);
    assertNull(any.getPackage());
  }

  @Test
  public void aDisabledAppIsOfferedForEnablingAMissingOneInTheStore() {
    install(FACEBOOK);
    RuntimeEnvironment.getApplication().getPackageManager().setApplicationEnabledSetting(FACEBOOK,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    LayoutActivity activity = editor(2);
    saveAndShare(activity);

    tap(activity.findViewById(R.id.facebook_button), 0.5f, 0.5f);
    assertNull(shadowOf(activity).getNextStartedActivity());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(activity.getText(R.string.enable_app_instructions).toString(), text(dialog, R.id.message));
    dialog.findViewById(R.id.button_positive).performClick();
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals(Uri.parse("package:" + FACEBOOK), settings.getData());
    assertFalse(dialog.isShowing());

    tap(activity.findViewById(R.id.instagram_button), 0.5f, 0.5f);
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(Uri.parse("market://details?id=" + INSTAGRAM + "&referrer=utm_source%3Dig_layout_share"), store.getData());
  }

  // Done after a save, with the app's notifications off: the reminder, once; it opens the settings.
  @Test
  public void pushReminderShowsOnceAndOpensTheSettings() {
    notifications(false);
    LayoutActivity activity = editor(2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, Start.mode(activity));
    Dialog reminder = ShadowDialog.getLatestDialog();
    assertTrue(reminder.isShowing());
    assertEquals(activity.getString(R.string.push_notification_permission_title), text(reminder, R.id.alertTitle));
    reminder.findViewById(R.id.button_positive).performClick();
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    assertFalse(reminder.isShowing());
    assertTrue(logged("layout_push_permission_open_settings_clicked_after_reminder"));

    chooseLayout(activity, 2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertEquals(reminder, ShadowDialog.getLatestDialog());
  }

  // No reminder while notifications are on; off, the reminder's other button just dismisses it.
  @Test
  public void pushReminderOnlyWithNotificationsOffAndDismissed() {
    LayoutActivity activity = editor(2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertNull(ShadowDialog.getLatestDialog());

    notifications(false);
    chooseLayout(activity, 2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    Dialog reminder = ShadowDialog.getLatestDialog();
    reminder.findViewById(R.id.button_negative).performClick();
    assertFalse(reminder.isShowing());
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(logged("layout_push_permission_cancelled_after_reminder"));
  }

  // Back from share to the chooser, once the uses add up: the rater; Rate opens the store page.
  @Test
  public void appRaterOnTheWayBackToTheChooser() {
    AppRaterState state = used(19);
    LayoutActivity activity = editor(2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    Dialog rater = ShadowDialog.getLatestDialog();
    assertTrue(rater.isShowing());
    assertTrue(text(rater, R.id.appirater_title_area).contains(activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
    rater.findViewById(R.id.appirater_rate_button).performClick();
    assertFalse(rater.isShowing());
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
    state = new AppRaterState(activity);
    assertTrue(state.rated);
    assertEquals(20, state.useCount);

    chooseLayout(activity, 2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertEquals(rater, ShadowDialog.getLatestDialog());
  }

  // Not before the 20th use; "later" records the time and asks again next time, "no" for good.
  @Test
  public void appRaterLaterAndNo() {
    used(18);
    LayoutActivity activity = editor(2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertNull(ShadowDialog.getLatestDialog());

    chooseLayout(activity, 2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    Dialog rater = ShadowDialog.getLatestDialog();
    rater.findViewById(R.id.appirater_rate_later_button).performClick();
    assertFalse(rater.isShowing());
    assertNotNull(new AppRaterState(activity).reminderDate);

    chooseLayout(activity, 2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    Dialog again = ShadowDialog.getLatestDialog();
    assertTrue(again != rater && again.isShowing());
    again.findViewById(R.id.appirater_cancel_button).performClick();
    assertFalse(again.isShowing());
    assertTrue(new AppRaterState(activity).declined);

    chooseLayout(activity, 2);
    saveAndShare(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertEquals(again, ShadowDialog.getLatestDialog());
    assertEquals(22, new AppRaterState(activity).useCount);
  }

  /** Save tapped in the editor; once written, the share screen; the intents started so far dropped. */
  static File saveAndShare(LayoutActivity activity) {
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    File saved = save(activity);
    assertEquals(LayoutMode.SHARE_MODE, Start.mode(activity));
    shadowOf(activity).clearNextStartedActivities();
    return saved;
  }

  static void assertShares(Uri saved, Intent intent) {
    assertEquals(Intent.ACTION_SEND, intent.getAction());
    assertEquals("image/*", intent.getType());
    assertEquals(saved, intent.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  // An app on the phone that takes shared images.
  static void install(String packageName) {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.enabled = true;
    shadowOf(app.getPackageManager()).installPackage(info);
    ResolveInfo share = new ResolveInfo();
    share.activityInfo = new ActivityInfo();
    share.activityInfo.packageName = packageName;
    share.activityInfo.name = packageName + ".Share";
    share.activityInfo.applicationInfo = info.applicationInfo;
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packageName);
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, share);
  }

  static void notifications(boolean enabled) {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
  }

  // The rater's record of earlier visits.
  static AppRaterState used(int uses) {
    AppRaterState state = new AppRaterState(RuntimeEnvironment.getApplication());
    state.trackingVersion = 2000;
    state.useCount = uses;
    state.save();
    return state;
  }

  static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  static boolean logged(String event) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsEvent")) {
      if (item.msg.contains("\"name\":\"" + event + "\"")) {
        return true;
      }
    }
    return false;
  }
}
