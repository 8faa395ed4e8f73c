package com.dalnera.layout;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.dalnera.layout.chooser.LayoutChooser;
import com.dalnera.layout.chrome.PhotoBoothLauncherView;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.gallery.GalleryAdapter;
import com.dalnera.layout.gallery.GalleryQuery;
import com.dalnera.layout.gallery.MediaItem;
import com.dalnera.layout.layout.LayoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The gallery, permission, selection, chooser, import and auto-collage jobs, driven through the running app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {
  private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
  private static final List<String> SAMPLES_NEWEST_FIRST = asList("Screenshot_20260606.jpg", "Screenshot_20260605.jpg",
      "forest.jpg", "beach.jpg", "IMG_20260604_090000.jpg", "IMG_20260603_181500.jpg", "IMG_20260602_121000.jpg",
      "IMG_20260601_101500.jpg");

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void theGalleryShowsEveryPhotoNewestFirstAndTheFolderPickerItsFolders() throws Exception {
    LayoutActivity app = chooser(null, "Pictures/Photo Booth/booth.jpg", "Pictures/Instagram/ig.jpg",
        "Pictures/Layout/collage.jpg", "Pictures/Zoo/lion.jpg", "Pictures/2019/old.jpg", "Pictures/layout_imports/in.jpg").get();
    GalleryAdapter all = app.galleryPresenter.mainAdapter;
    RecyclerView grid = grid(app, all);
    List<String> newestFirst = new ArrayList<>(asList("in.jpg", "old.jpg", "lion.jpg", "collage.jpg", "ig.jpg"));
    newestFirst.addAll(SAMPLES_NEWEST_FIRST);
    assertTrue(grid.getChildAt(0) instanceof PhotoBoothLauncherView);
    assertEquals(newestFirst, names(all));
    assertEquals(app.folderPicker.getHeight(), app.folderPicker.getTranslationY(), 0); // the picker waits below
    // each photo in view shows its thumbnail, scaled down to the grid's cell
    int cell = ReflectionHelpers.getField(ReflectionHelpers.getField(app, "thumbnailLoader"), "thumbnailSize");
    until("thumbnails", () -> {
      for (int i = 1; i < grid.getChildCount(); i++) {
        Bitmap thumbnail = ReflectionHelpers.getField(grid.getChildAt(i), "bitmap");
        if (thumbnail == null || Math.min(thumbnail.getWidth(), thumbnail.getHeight()) != cell) {
          return false;
        }
      }
      return grid.getChildCount() > 8;
    });

    TextView allTab = (TextView) ((ViewGroup) app.findViewById(R.id.custom_tab_strip)).getChildAt(0);
    allTab.performClick();
    until("picker open", () -> app.folderPicker.getTranslationY() == 0);
    List<String> rows = new ArrayList<>();
    View download = null;
    for (int i = 0; i < app.folderPicker.folderList.getChildCount(); i++) {
      View row = app.folderPicker.folderList.getChildAt(i);
      TextView label = row.findViewById(R.id.label);
      TextView count = row.findViewById(R.id.count);
      rows.add(label.getText() + (count.getVisibility() == View.VISIBLE ? " " + count.getText() : ""));
      download = "Download".contentEquals(label.getText()) ? row : download;
    }
    // camera, numbered and import folders are in All only; the photo booth's shots only in their folder
    assertEquals(asList("All 13", "Photo Booth 1", "Layout 1", "Instagram 1", "Download 2", "Screenshots 2", "Zoo 1",
        "More…"), rows);

    download.performClick();
    until("picker closed", () -> app.folderPicker.getTranslationY() == app.folderPicker.getHeight());
    assertEquals("Download", allTab.getText().toString());
    assertEquals(asList("forest.jpg", "beach.jpg"), names(all));
    assertTrue(grid.getChildAt(0) instanceof PhotoBoothLauncherView);
  }

  @Test
  @Config(shadows = WarmFaceDetector.class)
  public void theFacesTabFillsWithThePhotosFaceDetectionFindsAFaceIn() throws Exception {
    LayoutActivity app = chooser(null).get();
    GalleryAdapter faces = app.galleryPresenter.receiverAdapter;
    until("faces", () -> names(faces).size() == 2);
    assertEquals(asList("IMG_20260603_181500.jpg", "IMG_20260601_101500.jpg"), names(faces));
    assertEquals(2, grid(app, faces).getChildCount());
    List<String> without = new ArrayList<>();
    for (String uri : LayoutPrefs.getPhotosWithoutFaces()) {
      without.add(Uri.parse(uri).getLastPathSegment());
    }
    assertTrue(without.containsAll(asList("Screenshot_20260606.jpg", "Screenshot_20260605.jpg", "forest.jpg",
        "beach.jpg", "IMG_20260604_090000.jpg", "IMG_20260602_121000.jpg")));
  }

  @Test
  public void theInternTabShowsOnlyInANonReleaseBuild() throws Exception {
    LayoutActivity release = chooser(null).get();
    assertEquals(3, ((ViewGroup) release.findViewById(R.id.custom_tab_strip)).getChildCount());
    assertEquals(3, ((ViewPager) release.findViewById(R.id.gallery_pager)).getChildCount());

    RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
    LayoutActivity debug = Start.open().get();
    ViewGroup tabs = debug.findViewById(R.id.custom_tab_strip);
    assertEquals(4, tabs.getChildCount());
    assertEquals("Intern", ((TextView) tabs.getChildAt(3)).getText().toString());
    assertEquals(4, ((ViewPager) debug.findViewById(R.id.gallery_pager)).getChildCount());
  }

  @Test
  public void refusedStorageShowsTheEmptyStateWhoseLinkAsksAgainOrOpensTheSettings() throws Exception {
    ActivityController<LayoutActivity> controller = Start.launch();
    LayoutPrefs.setCompletedNux();
    controller.pause().stop().destroy();
    controller = Robolectric.buildActivity(LayoutActivity.class).create().start().resume().visible();
    LayoutActivity app = controller.get();
    ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
    assertEquals(asList(STORAGE), asList(asked.requestedPermissions));
    refuse(app, asked, true);
    assertNotNull(app.findViewById(R.id.link));
    assertNull(app.galleryItems);

    app.findViewById(R.id.link).performClick();
    ShadowActivity.PermissionsRequest askedAgain = shadowOf(app).getLastRequestedPermission();
    assertTrue(askedAgain != asked);
    refuse(app, askedAgain, false);

    app.findViewById(R.id.link).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());

    // allowed in the settings, the user comes back
    shadowOf(app.getApplication()).grantPermissions(STORAGE);
    controller.pause().resume();
    until("gallery", () -> app.ready);
    assertNull(app.findViewById(R.id.link));
    assertEquals(8, app.galleryItems.size());
  }

  @Test
  public void tappedPhotosAreSelectedInOrderAndTheChooserOffersTheirLayoutsPaged() throws Exception {
    LayoutActivity app = chooser(null).get();
    RecyclerView grid = grid(app, app.galleryPresenter.mainAdapter);
    LayoutChooser chooser = app.findViewById(R.id.layout_pager);
    View footer = app.findViewById(R.id.panel_footer);
    View indicator = app.findViewById(R.id.pager_indicator);
    assertEquals(0f, footer.getAlpha(), 0);
    tap(grid, 3);
    tap(grid, 1);
    tap(grid, 2);
    until("chooser", () -> chooser.getAlpha() == 1 && footer.getAlpha() == 1);
    assertEquals(asList("forest.jpg", "Screenshot_20260606.jpg", "Screenshot_20260605.jpg"), selection(app));
    int layouts = LayoutUtils.getLayouts(3).size();
    int shown = 0;
    for (int i = 0; i < chooser.getChildCount(); i++) {
      shown += chooser.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
    }
    assertEquals(layouts, shown);
    // pulled down, the panel pages through the layouts, one dot a page
    drag(app.findViewById(R.id.layout_chooser_panel), 150, 100, 150, 350, 100);
    Start.settle(app);
    assertTrue(chooser.getPagedMode());
    assertEquals(1f, indicator.getAlpha(), 0);
    assertEquals(layouts, (int) ReflectionHelpers.getField(indicator, "numPages"));
    drag(chooser, 250, 60, 100, 60, 20);
    Start.settle(app);
    assertEquals(1, (int) ReflectionHelpers.getField(indicator, "currentPage"));
    // Recents: the most recently picked first
    assertEquals(asList("Screenshot_20260605.jpg", "Screenshot_20260606.jpg", "forest.jpg"),
        names(app.galleryPresenter.selectedAdapter));

    app.findViewById(R.id.layout_chooser_clear_btn).performClick();
    until("chooser gone", () -> chooser.getAlpha() == 0 && footer.getAlpha() == 0);
    assertEquals(0, selection(app).size());
    assertEquals(3, names(app.galleryPresenter.selectedAdapter).size());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void noMoreThanNinePhotosAreSelectedUntilOneIsLetGo() throws Exception {
    LayoutActivity app = chooser(null, "Pictures/Zoo/a.jpg", "Pictures/Zoo/b.jpg", "Pictures/Zoo/c.jpg").get();
    RecyclerView grid = grid(app, app.galleryPresenter.mainAdapter);
    List<String> photos = names(app.galleryPresenter.mainAdapter);
    for (int i = 1; i <= 11; i++) {
      tap(grid, i);
    }
    assertEquals(photos.subList(0, 9), selection(app));
    tap(grid, 2);
    tap(grid, 11);
    List<String> expected = new ArrayList<>(photos.subList(0, 9));
    expected.remove(1);
    expected.add(photos.get(10));
    assertEquals(expected, selection(app));
  }

  @Test
  public void theSelectionAndChooserResetOnceAShareIsDone() throws Exception {
    LayoutActivity app = chooser(null).get();
    RecyclerView grid = grid(app, app.galleryPresenter.mainAdapter);
    LayoutChooser chooser = app.findViewById(R.id.layout_pager);
    tap(grid, 1);
    tap(grid, 2);
    until("chooser", () -> chooser.getAlpha() == 1);
    View layout = chooser.getChildAt(0);
    long now = SystemClock.uptimeMillis();
    layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    until("editor", () -> Start.mode(app) == LayoutMode.EDIT_MODE);
    app.findViewById(R.id.editor_action_bar_save_btn).performClick();
    Start.settle(app);
    app.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
    until("saved", () -> Start.mode(app) == LayoutMode.SHARE_MODE && LayoutPrefs.getLastSavedPhotoPath() != null);
    Start.settle(app);
    app.findViewById(R.id.editor_action_bar_save_btn).performClick();
    until("chooser after share", () -> Start.mode(app) == LayoutMode.LAYOUT_CHOOSER_MODE);
    until("chooser gone", () -> chooser.getAlpha() == 0);
    assertEquals(0, selection(app).size());
  }

  @Test
  public void anImageSharedIntoTheAppIsCopiedSelectedAndShownInAll() throws Exception {
    File shared = new File(Files.createTempDirectory("messenger").toFile(), "shared.jpg");
    Files.copy(new File("stubs/photos/Download/beach.jpg").toPath(), shared.toPath());
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
    LayoutActivity app = chooser(send).get();
    until("import", () -> app.galleryItems.size() == 9 && names(app.galleryPresenter.mainAdapter).size() == 9);
    String copy = app.galleryItems.get(0).path;
    assertTrue(copy.contains("/layout_imports/"));
    assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(new File(copy).toPath()));
    assertEquals(asList(new File(copy).getName()), selection(app));
    assertEquals(new File(copy).getName(), names(app.galleryPresenter.mainAdapter).get(0));
  }

  @Test
  public void photosPickedThroughMoreAreReadSelectedAndABadUriIsReportedAndSkipped() throws Exception {
    LayoutActivity app = chooser(null).get();
    ((ViewGroup) app.findViewById(R.id.custom_tab_strip)).getChildAt(0).performClick();
    until("picker open", () -> app.folderPicker.getTranslationY() == 0);
    RecyclerView folders = app.folderPicker.folderList;
    folders.getChildAt(folders.getChildCount() - 1).performClick();
    ShadowActivity.IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
    while (picker.requestCode != 100) { // the storage permission request came first
      picker = shadowOf(app).getNextStartedActivityForResult();
    }
    Intent getContent = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
    assertEquals("image/*", getContent.getType());
    assertTrue(getContent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

    // a photo of the phone's, a file from elsewhere (imported among the phone's photos) and a bad uri
    MediaItem beach = app.galleryItems.get(SAMPLES_NEWEST_FIRST.indexOf("beach.jpg"));
    File outside = new File(Files.createTempDirectory("drive").toFile(), "outside.jpg");
    Files.copy(new File("stubs/photos/Download/forest.jpg").toPath(), outside.toPath());
    ClipData picked = ClipData.newRawUri("", Uri.fromFile(outside));
    picked.addItem(new ClipData.Item(Uri.parse("file:///sdcard/gone.jpg")));
    picked.addItem(new ClipData.Item(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach.id)));
    ShadowLog.clear();
    Intent result = new Intent();
    result.setClipData(picked);
    shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, result);
    until("import", () -> selection(app).size() == 2 && app.folderPicker.getTranslationY() > 0);
    // each photo is selected as its own loader finishes, so in either order
    List<String> selected = selection(app);
    assertTrue(selected.remove("beach.jpg"));
    File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "layout_imports/" + selected.get(0));
    assertArrayEquals(Files.readAllBytes(outside.toPath()), Files.readAllBytes(copy.toPath()));
    boolean reported = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UriImageLoader")) {
      reported |= item.type == Log.WARN;
    }
    assertTrue(reported);
  }

  @Test
  public void theAutoCollageIntentSelectsTheThreeNewestPhotosAndSaysSo() throws Exception {
    ActivityController<LayoutActivity> controller = chooser(new Intent("PRESENT_AUTO_COLLAGE"));
    LayoutActivity app = controller.get();
    until("auto-collage", () -> selection(app).size() == 3);
    assertEquals(SAMPLES_NEWEST_FIRST.subList(0, 3), selection(app));
    assertEquals(app.getString(R.string.push_notification_autocollage_toast), ShadowToast.getTextOfLatestToast());

    // the app already open: the notification's intent comes to it, paused and resumed around it
    app.findViewById(R.id.layout_chooser_clear_btn).performClick();
    ShadowToast.reset();
    controller.pause().newIntent(new Intent("PRESENT_AUTO_COLLAGE")).resume();
    until("auto-collage again", () -> selection(app).size() == 3);
    assertEquals(SAMPLES_NEWEST_FIRST.subList(0, 3), selection(app));
    assertEquals(app.getString(R.string.push_notification_autocollage_toast), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theGalleryQueryReadsEachPhotosColumnsNewestFirst() throws Exception {
    LayoutActivity app = Start.launch().get();
    File side = new File(Environment.getExternalStorageDirectory(), "Pictures/Turned/side.jpg");
    side.getParentFile().mkdirs();
    Files.copy(new File("stubs/photos/Download/beach.jpg").toPath(), side.toPath());
    ExifInterface exif = new ExifInterface(side.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();
    side.setLastModified(1790000000000L);

    List<MediaItem> photos = GalleryQuery.readPhotos(GalleryQuery.createCursorLoader(app).loadInBackground());
    List<String> names = new ArrayList<>();
    for (MediaItem photo : photos) {
      names.add(new File(photo.path).getName());
      assertTrue(photo.fromMediaStore);
      assertEquals(photo.uri, Uri.fromFile(new File(photo.path)));
    }
    List<String> newestFirst = new ArrayList<>(asList("side.jpg"));
    newestFirst.addAll(SAMPLES_NEWEST_FIRST);
    assertEquals(newestFirst, names);
    MediaItem turned = photos.get(0);
    assertEquals(90, turned.rotation);
    assertEquals("Turned", turned.bucketName);
    assertEquals(1790000000000L, turned.dateTaken);
    assertEquals(1790000000L, turned.dateAdded);
    assertEquals(0, photos.get(1).rotation);
    // one bucket id a folder; the id opens the photo in the media store
    assertEquals(photos.get(1).bucketId, photos.get(2).bucketId);
    assertTrue(photos.get(2).bucketId != photos.get(3).bucketId);
    Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, turned.id);
    try (java.io.InputStream in = app.getContentResolver().openInputStream(stored)) {
      assertArrayEquals(Files.readAllBytes(side.toPath()), in.readAllBytes());
    }
  }

  /**
   * Stands in for the platform's native face detector, which Robolectric lacks: it finds one face,
   * its eyes a quarter of the picture apart, in a picture whose centre is warm (red leads).
   */
  @Implements(FaceDetector.class)
  public static class WarmFaceDetector {
    @RealObject private FaceDetector detector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
      int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
      if (Color.red(centre) <= Math.max(Color.green(centre), Color.blue(centre))) {
        return 0;
      }
      faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
      ReflectionHelpers.setField(faces[0], "mEyesDist", Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f);
      return 1;
    }
  }

  /**
   * A returning user's phone (the intro done) with the sample photos and the given ones, each newer
   * than the last; the app opened by the intent (the launcher's if null), storage allowed, the gallery loaded.
   */
  static ActivityController<LayoutActivity> chooser(Intent intent, String... photos) throws Exception {
    ActivityController<LayoutActivity> firstRun = Start.launch();
    LayoutPrefs.setCompletedNux();
    firstRun.pause().stop().destroy();
    File storage = Environment.getExternalStorageDirectory();
    long time = 1790000000000L;
    for (String photo : photos) {
      File file = new File(storage, photo);
      file.getParentFile().mkdirs();
      Files.copy(new File("stubs/photos/Download/forest.jpg").toPath(), file.toPath());
      file.setLastModified(time += 60000);
    }
    Intent start = intent == null ? new Intent(Intent.ACTION_MAIN) : intent;
    ActivityController<LayoutActivity> controller = Robolectric.buildActivity(LayoutActivity.class,
        start.setClass(RuntimeEnvironment.getApplication(), LayoutActivity.class)).create().start().resume().visible();
    Start.settle(controller.get());
    until("gallery", () -> controller.get().ready);
    Start.settle(controller.get());
    return controller;
  }

  private static void refuse(LayoutActivity app, ShadowActivity.PermissionsRequest request, boolean askAgain) {
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, askAgain);
    app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
    idle();
  }

  // A finger pressed, moved in ten steps a given time apart, and lifted.
  private static void drag(View view, float fromX, float fromY, float toX, float toY, long stepMillis) {
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
    for (int step = 1; step <= 10; step++) {
      shadowOf(Looper.getMainLooper()).idleFor(stepMillis, TimeUnit.MILLISECONDS);
      float x = fromX + (toX - fromX) * step / 10;
      float y = fromY + (toY - fromY) * step / 10;
      view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
  }

  private static void tap(RecyclerView grid, int position) {
    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    idle();
  }

  private static List<String> selection(LayoutActivity app) {
    List<String> names = new ArrayList<>();
    SelectionManager selection = LayoutServices.getForContext(app).getChromeController();
    for (MediaItem photo : selection.getSelectedItems()) {
      names.add(new File(photo.path).getName());
    }
    return names;
  }

  private static List<String> names(GalleryAdapter adapter) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < adapter.items.size(); i++) {
      if (adapter.items.get(i).value != null) {
        names.add(new File(((MediaItem) adapter.items.get(i).value).path).getName());
      }
    }
    return names;
  }

  private static RecyclerView grid(LayoutActivity app, GalleryAdapter adapter) {
    ViewPager pager = app.findViewById(R.id.gallery_pager);
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (((RecyclerView) pager.getChildAt(i)).getAdapter() == adapter) {
        return (RecyclerView) pager.getChildAt(i);
      }
    }
    throw new AssertionError("no page shows the adapter");
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
  }

  // Runs app time until the condition holds; background work (loads, decodes) gets real time too.
  static void until(String what, BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out waiting for the " + what, System.currentTimeMillis() < end);
      idle();
      Thread.sleep(10);
    }
  }
}
