package com.dalnera.layout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.LruCache;
import android.view.VelocityTracker;
import android.view.View;

import com.facebook.R;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.gallery.FaceDetectionHelper;
import com.dalnera.layout.gallery.ThumbnailLoader;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would: `mvn -q test -Dtest=Start`. The host's part only: the sample
 * photos in external storage, the media store serving them, the launcher activity through its
 * lifecycle, and the user allowing what the app asks for in the system's permission dialog. Prints the mode and writes a screenshot: target/start.png
 * on a first run, target/start-chooser.png when opened again after Start was tapped in the intro.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  private static long photoTime = 1780000000000L;
  private static ShadowActivity.PermissionsRequest answered;

  @Test
  public void start() throws IOException {
    report(launch().get(), "target/start.png");
  }

  // A returning user: the intro's Start tapped on the first run, then the app opened again.
  @Test
  public void startOnceTheIntroIsDone() throws IOException {
    ActivityController<LayoutActivity> firstRun = launch();
    firstRun.get().findViewById(R.id.start_button).performClick();
    settle(firstRun.get());
    firstRun.pause().stop().destroy();
    LayoutActivity activity = open().get();
    loaded(activity);
    report(activity, "target/start-chooser.png");
  }

  private static void report(LayoutActivity activity, String png) throws IOException {
    File screenshot = screenshot(activity, new File(png));
    System.out.println("Layout is in " + mode(activity) + "; screenshot: " + screenshot.getAbsolutePath());
  }

  static ActivityController<LayoutActivity> launch() throws IOException {
    // frames come as time passes, as on a phone (the NUX animation asks for frames while it shows)
    ShadowChoreographer.setPaused(true);
    // a new process (Robolectric keeps statics between tests): the app reads its preferences afresh;
    // the last run's face detection is over, and the detectors and thumbnails it kept are gone
    ReflectionHelpers.setStaticField(LayoutPrefs.class, "prefs", null);
    CountDownLatch detected = new CountDownLatch(1);
    FaceDetectionHelper.EXECUTOR.execute(detected::countDown);
    try {
      detected.await(60, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    ReflectionHelpers.<Map<?, ?>>getStaticField(FaceDetectionHelper.class, "detectors").clear();
    ReflectionHelpers.<LruCache<?, ?>>getStaticField(ThumbnailLoader.class, "miniThumbnailCache").evictAll();
    ReflectionHelpers.<LruCache<?, ?>>getStaticField(ThumbnailLoader.class, "thumbnailCache").evictAll();
    // and the platform's pooled velocity trackers, which carry the last run's touch times
    Object trackers = ReflectionHelpers.getStaticField(VelocityTracker.class, "sPool");
    while (ReflectionHelpers.callInstanceMethod(trackers, "acquire") != null) {
    }
    // a phone with just the sample photos (Robolectric keeps one external storage between tests)
    File storage = Environment.getExternalStorageDirectory();
    delete(storage);
    copy(new File("stubs/photos"), storage);
    // the public folders (Pictures, where the app writes) are inside external storage, as on a phone
    ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    return open();
  }

  static ActivityController<LayoutActivity> open() {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), LayoutActivity.class);
    ActivityController<LayoutActivity> activity = Robolectric.buildActivity(LayoutActivity.class, launcher)
        .create().start().resume().visible();
    settle(activity.get());
    return activity;
  }

  // Runs the main looper for a few seconds of app time, giving background loads time to come back;
  // a permission the app asks for is allowed, as the user would in the system's dialog.
  static void settle(Activity activity) {
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      if (request != null && request != answered) {
        answered = request;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // the dialog's answer comes back the way the system sends it, which ends the request
        Intent result = new Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[request.requestedPermissions.length]);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
            ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, request.requestCode),
            ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, result),
            ClassParameter.from(String.class, "host"));
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  // Lets app time pass until the gallery has loaded (a cold or busy JVM loads it slower).
  static void loaded(LayoutActivity activity) {
    long deadline = System.currentTimeMillis() + 60000;
    do {
      settle(activity);
    } while (activity.galleryItems == null && System.currentTimeMillis() < deadline);
  }

  static LayoutMode mode(LayoutActivity activity) {
    return LayoutServices.getForContext(activity).getModeController().currentMode;
  }

  // What the window shows now.
  static Bitmap draw(LayoutActivity activity) {
    View window = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    return bitmap;
  }

  static File screenshot(LayoutActivity activity, File png) throws IOException {
    Bitmap bitmap = draw(activity);
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return png;
  }

  private static void delete(File file) {
    File[] files = file.listFiles();
    if (files != null) {
      for (File child : files) {
        delete(child);
      }
    }
    file.delete();
  }

  // Copies the sample photos, each a minute newer than the one before, so "newest first" is one order.
  private static void copy(File from, File to) throws IOException {
    File[] files = from.listFiles();
    Arrays.sort(files);
    to.mkdirs();
    for (File file : files) {
      File target = new File(to, file.getName());
      if (file.isDirectory()) {
        copy(file, target);
      } else {
        Files.copy(file.toPath(), target.toPath());
        target.setLastModified(photoTime += 60000);
      }
    }
  }
}
