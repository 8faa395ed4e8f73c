package com.dalnera.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.common.ui.widget.gesture.GestureImageView;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.gallery.PhotoView;
import com.dalnera.layout.layout.LayoutView;

import host.ContactsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// The contacts-import screen, reached as the share panel with the single share button allows.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsJobsTest {
  private static final String READ_CONTACTS = "android.permission.READ_CONTACTS";

  @After
  public void tearDown() {
    System.clearProperty("layout.singleShareButton");
  }

  static <T extends View> List<T> shown(View root, Class<T> type, List<T> found) {
    if (type.isInstance(root) && root.isShown()) {
      found.add(type.cast(root));
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      shown(((ViewGroup) root).getChildAt(i), type, found);
    }
    return found;
  }

  static <T extends View> T first(LayoutActivity activity, Class<T> type) {
    List<T> found = shown(activity.getWindow().getDecorView(), type, new ArrayList<T>());
    return found.isEmpty() ? null : found.get(0);
  }

  // Lets app time pass until done, answering nothing the app asks (Start.settle allows it).
  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; !done.getAsBoolean(); i++) {
      assertTrue("app time ran out", i < 3000);
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
      Thread.sleep(10);
    }
  }

  static void contact(int id, String mimetype, String name, String address) {
    ContentValues row = new ContentValues();
    row.put("contact_id", id);
    row.put("mimetype", "vnd.android.cursor.item/" + mimetype);
    row.put("display_name", name);
    row.put("sort_key", name);
    row.put("data1", address);
    RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
  }

  static void contacts() {
    Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
    contact(1, "email_v2", "Zoe Park", "zoe@example.com");
    contact(1, "phone_v2", "Zoe Park", "+1 555 0100");
    contact(2, "email_v2", "adam Smith", "adam@example.org");
    contact(3, "phone_v2", "Bea Jones", "+44 20 7946 0000");
  }

  /** A returning user (intro done, storage allowed): a photo, its first layout, saved, then the share button. */
  static LayoutActivity openContacts() throws Exception {
    // the app started with -Dlayout.singleShareButton=true
    System.setProperty("layout.singleShareButton", "true");
    ActivityController<LayoutActivity> firstRun = Start.launch();
    LayoutPrefs.setCompletedNux();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    firstRun.pause().stop().destroy();
    LayoutActivity activity = Start.open().get();
    idleUntil(() -> first(activity, PhotoView.class) != null);
    first(activity, PhotoView.class).performClick();
    idleUntil(() -> first(activity, LayoutView.class) != null
        && ((GestureImageView) first(activity, LayoutView.class).getChildAt(0)).getImageBitmap() != null);
    long now = SystemClock.uptimeMillis();
    View layout = first(activity, LayoutView.class);
    layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    idleUntil(() -> Start.mode(activity) == LayoutMode.EDIT_MODE);
    activity.findViewById(R.id.editor_action_bar_save_btn).performClick();
    // the window draws as frames come; the save waits for one
    idleUntil(() -> {
      activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
      return Start.mode(activity) == LayoutMode.SHARE_MODE && !LayoutPrefs.getLastSavedPhotoPath().isEmpty();
    });
    activity.findViewById(R.id.share_button).performClick();
    idleUntil(() -> Start.mode(activity) == LayoutMode.CI_MODE);
    return activity;
  }

  // The system's permission dialog returns its answer to the app.
  static void answer(LayoutActivity activity, boolean granted) {
    Intent dialog = shadowOf(activity).getNextStartedActivity();
    if (granted) {
      shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
    }
    Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {READ_CONTACTS})
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {granted ? 0 : -1});
    shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, result);
  }

  static List<String> rows(LayoutActivity activity) {
    ListView list = activity.findViewById(R.id.contact_list);
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      rows.add(((TextView) row.findViewById(R.id.contact_name)).getText() + " " + ((TextView) row.findViewById(R.id.contact_address)).getText());
    }
    return rows;
  }

  static int visibility(LayoutActivity activity, int id) {
    return activity.findViewById(id).getVisibility();
  }

  static String title(LayoutActivity activity) {
    return ((TextView) activity.findViewById(R.id.permission_tile)).getText().toString();
  }

  @Test
  public void allowedContactsAreListedBySectionAndSearchedThenBackReturnsToShare() throws Exception {
    contacts();
    LayoutActivity activity = openContacts();
    assertEquals(activity.getString(R.string.contact_import_permission_dialog_title), title(activity));
    assertEquals(View.VISIBLE, visibility(activity, R.id.ok_button));

    activity.findViewById(R.id.ok_button).performClick();
    Start.settle(activity);
    idleUntil(() -> !rows(activity).isEmpty());
    assertEquals(View.VISIBLE, visibility(activity, R.id.contacts_import_contacts_layout));
    assertEquals(Arrays.asList("adam Smith adam@example.org", "Bea Jones +44 20 7946 0000",
        "Zoe Park +1 555 0100", "Zoe Park zoe@example.com"), rows(activity));
    SectionIndexer sections = (SectionIndexer) ((ListView) activity.findViewById(R.id.contact_list)).getAdapter();
    assertEquals(Arrays.asList("A", "B", "Z"), Arrays.asList(sections.getSections()));
    assertEquals(2, sections.getPositionForSection(2));
    // the screen covers the gallery and tab bar under it
    Bitmap shown = Start.draw(activity);
    assertEquals(activity.getColor(R.color.background_color), shown.getPixel(shown.getWidth() / 8, shown.getHeight() * 3 / 4));

    ((EditText) activity.findViewById(R.id.search_input)).setText("zo");
    idleUntil(() -> rows(activity).size() == 2);
    assertEquals(Arrays.asList("Zoe Park +1 555 0100", "Zoe Park zoe@example.com"), rows(activity));

    activity.onBackPressed();
    idleUntil(() -> Start.mode(activity) == LayoutMode.SHARE_MODE);
    assertEquals(View.GONE, visibility(activity, R.id.contacts_import_root_view));
  }

  @Test
  public void aRefusalForGoodLeadsToSettingsWhereAllowingListsTheContactsOnce() throws Exception {
    contacts();
    LayoutActivity activity = openContacts();
    // asked again later: the permission screen stays; Not now returns to share
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, true);
    activity.findViewById(R.id.ok_button).performClick();
    answer(activity, false);
    assertEquals(View.VISIBLE, visibility(activity, R.id.ok_button));
    activity.findViewById(R.id.not_now_button).performClick();
    idleUntil(() -> Start.mode(activity) == LayoutMode.SHARE_MODE);

    // never ask again: the settings screen, now and on the next visit
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, false);
    activity.findViewById(R.id.share_button).performClick();
    idleUntil(() -> Start.mode(activity) == LayoutMode.CI_MODE);
    activity.findViewById(R.id.ok_button).performClick();
    answer(activity, false);
    assertEquals(activity.getString(R.string.contact_import_permission_dialog_title_after_denied), title(activity));
    assertEquals(View.GONE, visibility(activity, R.id.ok_button));
    assertTrue(LayoutPrefs.hasDeniedContactsImport());
    activity.onBackPressed();
    idleUntil(() -> Start.mode(activity) == LayoutMode.SHARE_MODE);
    activity.findViewById(R.id.share_button).performClick();
    idleUntil(() -> Start.mode(activity) == LayoutMode.CI_MODE);
    assertEquals(View.VISIBLE, visibility(activity, R.id.setting_button));

    activity.findViewById(R.id.setting_button).performClick();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    // allowed in Settings; back in the app the list loads, and a contact synced meanwhile shows once
    shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
    activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
    long end = System.currentTimeMillis() + 30000;
    while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    contact(4, "email_v2", "Yann", "yann@example.com");
    idleUntil(() -> rows(activity).size() >= 5);
    Start.settle(activity);
    assertEquals(Arrays.asList("adam Smith adam@example.org", "Bea Jones +44 20 7946 0000", "Yann yann@example.com",
        "Zoe Park +1 555 0100", "Zoe Park zoe@example.com"), rows(activity));
  }

  @Test
  public void withNoContactsTheScreenFallsBackToSettingsAndIsQuietOnceLeft() throws Exception {
    // no contacts provider: its queries come back null
    LayoutActivity activity = openContacts();
    activity.findViewById(R.id.ok_button).performClick();
    Start.settle(activity);
    idleUntil(() -> visibility(activity, R.id.setting_button) == View.VISIBLE);
    assertEquals(View.GONE, visibility(activity, R.id.contacts_import_contacts_layout));

    activity.onBackPressed();
    idleUntil(() -> Start.mode(activity) == LayoutMode.SHARE_MODE);
    ShadowLog.clear();
    activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
    Start.settle(activity);
    for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("AnalyticsEvent")) {
      assertFalse(event.msg, event.msg.contains("layout_ci_"));
    }
  }
}
