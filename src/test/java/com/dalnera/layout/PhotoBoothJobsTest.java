package com.dalnera.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.optic.CameraController;
import com.facebook.optic.InitCameraCallable;
import com.facebook.optic.tasks.TaskRunner;
import com.dalnera.layout.camera.CameraPanel;
import com.dalnera.layout.chrome.PhotoBoothLauncherView;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.MediaFiles;
import com.dalnera.layout.gallery.MediaItem;
import com.dalnera.layout.ui.CameraShootButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBoothJobsTest {
  private static final String CAMERA = "android.permission.CAMERA";
  private LayoutActivity activity;
  private CameraPanel panel;

  @Before
  public void freshPreferences() {
    ReflectionHelpers.setStaticField(LayoutPrefs.class, "prefs", null); // this test's, as Start.launch reads them
  }

  @After
  public void releaseTheCamera() throws Exception {
    TaskRunner.submit(new FutureTask<>(new InitCameraCallable(CameraController.getInstance())), null);
    drainCamera();
  }

  // A returning user in the chooser, storage allowed on an earlier run.
  private void launch() throws Exception {
    LayoutPrefs.setCompletedNux();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    activity = Start.launch().get();
    panel = activity.findViewById(R.id.camera_panel);
  }

  // Taps the photo-booth tile at the head of the gallery (the gallery loads in the background).
  private void tapTile() {
    PhotoBoothLauncherView tile = null;
    for (int i = 0; i < 10 && tile == null; i++) {
      tile = find(activity.getWindow().getDecorView(), PhotoBoothLauncherView.class);
      if (tile == null) {
        Start.settle(activity);
      }
    }
    tile.performClick();
  }

  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private void enterBooth() throws Exception {
    launch();
    tapTile();
    Start.settle(activity);
    assertEquals(LayoutMode.PHOTO_BOOTH_MODE, Start.mode(activity));
  }

  // The display system's part, which Robolectric lacks (it has no hardware renderer, so a TextureView never
  // gets a surface): the laid-out preview gets its SurfaceTexture once, then the camera's frames show in it.
  private void display() throws Exception {
    TextureView preview = panel.cameraPreview;
    if (preview.getSurfaceTexture() == null) {
      preview.setSurfaceTexture(new SurfaceTexture(0));
      preview.getSurfaceTextureListener().onSurfaceTextureAvailable(preview.getSurfaceTexture(), preview.getWidth(), preview.getHeight());
    }
    drainCamera();
    for (int frame = 0; frame < 40; frame++) {
      preview.getSurfaceTextureListener().onSurfaceTextureUpdated(preview.getSurfaceTexture());
      idle(50);
    }
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
  }

  // Runs what other threads posted: a pending layout pass holds plain posts until the next frame's traversal.
  private static void nextFrame() {
    idle(50);
  }

  // Waits till the camera thread has done all it was given, then runs what it handed back.
  private static void drainCamera() throws Exception {
    FutureTask<Void> last = new FutureTask<>(() -> null);
    TaskRunner.submit(last, null);
    last.get(10, TimeUnit.SECONDS);
    nextFrame();
  }

  // Holds the given single-thread executor until the returned latch is counted down (a slow camera or disk).
  private static CountDownLatch hold(java.util.function.Consumer<Runnable> executor) {
    CountDownLatch gate = new CountDownLatch(1);
    executor.accept(() -> {
      try {
        gate.await(10, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    return gate;
  }

  private static ExecutorService disk() {
    return ReflectionHelpers.getStaticField(MediaFiles.class, "executor");
  }

  // Waits till the saves given so far are written, then runs their callbacks.
  private static void drainDisk() throws Exception {
    FutureTask<Void> last = new FutureTask<>(() -> null);
    disk().execute(last);
    last.get(10, TimeUnit.SECONDS);
    nextFrame();
  }

  private void settleUntil(BooleanSupplier done) {
    for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
      Start.settle(activity);
    }
    assertTrue(done.getAsBoolean());
  }

  private static File[] shots() {
    File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Booth").listFiles();
    return files == null ? new File[0] : files;
  }

  private void assertBackInTheChooserWithoutShotsOrCamera() {
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, Start.mode(activity));
    assertEquals(0, shots().length);
    assertEquals(0, LayoutServices.getForContext(activity).getChromeController().getSelectedCount());
    assertFalse(panel.shooting);
    assertFalse(CameraController.getInstance().isOpen());
  }

  @Test
  public void theBoothShootsTheChosenNumberOfPhotosAndReturnsToTheChooserWithThem() throws Exception {
    launch();
    tapTile();
    assertArrayEquals(new String[] {CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    Start.settle(activity);
    assertEquals(LayoutMode.PHOTO_BOOTH_MODE, Start.mode(activity));
    display();
    assertTrue(CameraController.getInstance().isPreviewing());
    assertEquals(View.INVISIBLE, panel.previewFader.getVisibility()); // faded out once, not at every frame

    activity.findViewById(R.id.num_shots).performClick();
    activity.findViewById(R.id.num_shots).performClick();
    activity.findViewById(R.id.camera_shoot_button).performClick();
    settleUntil(() -> Start.mode(activity) == LayoutMode.LAYOUT_CHOOSER_MODE);

    File[] shots = shots();
    assertEquals(2, shots.length);
    Set<String> saved = new HashSet<>();
    for (File shot : shots) {
      assertTrue(shot.getName().matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
      BitmapFactory.Options jpeg = new BitmapFactory.Options();
      jpeg.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(shot.getPath(), jpeg);
      assertEquals("image/jpeg", jpeg.outMimeType);
      saved.add(shot.getPath());
    }
    Set<String> selected = new HashSet<>();
    for (MediaItem item : LayoutServices.getForContext(activity).getChromeController().getSelectedItems()) {
      selected.add(item.path);
    }
    assertEquals(saved, selected);
    Start.settle(activity);
    assertFalse(CameraController.getInstance().isOpen());
  }

  @Test
  public void cancelOrBackStopsTheShootDeletesItsPhotosAndReturns() throws Exception {
    enterBooth();
    display();
    activity.findViewById(R.id.camera_shoot_button).performClick();
    idle(2100);
    drainCamera();
    drainDisk();
    assertEquals(1, shots().length);
    activity.findViewById(R.id.dismiss_button).performClick();
    Start.settle(activity);
    assertBackInTheChooserWithoutShotsOrCamera();

    // a later visit: permission given, the preview keeps its surface and starts again
    tapTile();
    Start.settle(activity);
    display();
    assertTrue(CameraController.getInstance().isPreviewing());
    activity.findViewById(R.id.camera_shoot_button).performClick();
    idle(2100);
    drainCamera();
    drainDisk();
    assertEquals(1, shots().length);
    activity.onBackPressed();
    Start.settle(activity);
    assertBackInTheChooserWithoutShotsOrCamera();
  }

  @Test
  public void theShotsButtonCyclesOneToFourWithItsHint() throws Exception {
    launch();
    TextView button = activity.findViewById(R.id.num_shots);
    TextView hint = activity.findViewById(R.id.num_shots_set_text);
    assertEquals("4", button.getText().toString());
    String[] hints = {"1 photo", "2 photos", "3 photos", "4 photos"};
    for (int shots = 1; shots <= 4; shots++) {
      button.performClick();
      assertEquals(Integer.toString(shots), button.getText().toString());
      assertEquals(hints[shots - 1], hint.getText().toString());
      assertEquals(View.VISIBLE, hint.getVisibility());
      assertEquals(shots, LayoutPrefs.getPhotoBoothShots());
    }
  }

  @Test
  public void shootCountsDownTwoSecondsThenShootsASecondApart() throws Exception {
    LayoutPrefs.setPhotoBoothShots(2);
    enterBooth();
    display();
    CameraShootButton shoot = activity.findViewById(R.id.camera_shoot_button);
    shoot.performClick();
    assertEquals("2 photos", ((TextView) activity.findViewById(R.id.num_shots_text)).getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.get_ready_text_container).getVisibility());
    idle(1000);
    assertEquals((360 * 0.5f + 270) % 360, shoot.rotationAngle, 10);
    idle(900);
    drainCamera();
    assertEquals(0, shots().length);
    idle(100);
    drainCamera(); // the shot at 2 s comes back; the next is a second later
    drainDisk();
    assertEquals(1, shots().length);
    idle(700);
    drainCamera();
    assertEquals(1, shots().length);
    idle(300);
    drainCamera();
    drainDisk();
    assertEquals(2, shots().length);
  }

  // Shoot tapped before the preview runs (the camera still opening): the shot waits for it, the booth goes on.
  @Test
  public void aShotBeforeThePreviewRunsIsTakenOnceItDoes() throws Exception {
    LayoutPrefs.setPhotoBoothShots(1);
    enterBooth();
    activity.findViewById(R.id.camera_shoot_button).performClick();
    Start.settle(activity);
    assertEquals(0, shots().length);
    assertTrue(panel.shooting);
    display();
    settleUntil(() -> Start.mode(activity) == LayoutMode.LAYOUT_CHOOSER_MODE);
    assertEquals(1, shots().length);
  }

  // A photo or a save that comes back after its shoot was cancelled is dropped, not counted in the next shoot.
  @Test
  public void photosOfACancelledShootDoNotCountInTheNext() throws Exception {
    LayoutPrefs.setPhotoBoothShots(2);
    enterBooth();
    display();
    View shoot = activity.findViewById(R.id.camera_shoot_button);
    CountDownLatch camera = hold(task -> TaskRunner.submit(new FutureTask<>(task, null), null));
    shoot.performClick();
    idle(2100);
    shoot.performClick();
    shoot.performClick();
    camera.countDown();
    drainCamera();
    assertEquals(0, shots().length);

    CountDownLatch save = hold(disk()::execute);
    idle(2100);
    drainCamera();
    shoot.performClick();
    shoot.performClick();
    save.countDown();
    drainDisk();
    assertEquals(0, shots().length);

    settleUntil(() -> Start.mode(activity) == LayoutMode.LAYOUT_CHOOSER_MODE);
    assertEquals(2, shots().length);
    assertEquals(2, LayoutServices.getForContext(activity).getChromeController().getSelectedCount());
  }

  // Leaving while the camera is still opening: the release waits for the open, then closes the camera.
  @Test
  public void leavingTheBoothReleasesTheCamera() throws Exception {
    launch();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
    CountDownLatch slowCamera = hold(task -> TaskRunner.submit(new FutureTask<>(task, null), null));
    tapTile();
    assertEquals(LayoutMode.PHOTO_BOOTH_MODE, Start.mode(activity));
    FutureTask<Camera> opened = new FutureTask<>(() -> CameraController.getInstance().camera);
    TaskRunner.submit(opened, null);
    activity.onBackPressed();
    slowCamera.countDown();
    Start.settle(activity);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, Start.mode(activity));
    assertEquals(View.INVISIBLE, panel.getVisibility());
    assertTrue(shadowOf(opened.get()).isReleased());
    assertFalse(CameraController.getInstance().isOpen());
  }
}
