package com.facebook.optic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.optic.tasks.TaskRunner;
import com.facebook.optic.util.MediaFileUtil;
import com.facebook.optic.util.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpticTest {
  private final CameraController controller = CameraController.getInstance();
  private final List<String> calls = new ArrayList<>();
  private CameraPreviewView view;

  @Before
  public void setUp() {
    view = new CameraPreviewView(RuntimeEnvironment.getApplication(), null);
    view.setCameraInitialisedCallback(new CameraInitialisedCallback() {
      @Override public void onCameraInitialised() {
        calls.add("initialised");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    TaskRunner.submit(new FutureTask<>(new InitCameraCallable(controller)), null);
    drain();
  }

  // Waits till the camera thread has run everything submitted so far, then runs the main-thread callbacks.
  private static void drain() throws Exception {
    FutureTask<Void> last = new FutureTask<>(() -> null);
    TaskRunner.submit(last, null);
    last.get(10, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ResultCallback recorder(final String name) {
    return new ResultCallback() {
      @Override public void onSuccess(Object result) {
        calls.add(name);
      }

      @Override public void onError(Exception e) {
        calls.add(name + " failed: " + e);
      }
    };
  }

  @Test
  public void previewStartsWhenTheSurfaceIsReady() throws Exception {
    view.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
    drain();
    assertTrue(controller.isPreviewing());
    assertTrue(shadowOf(controller.camera).isPreviewing());
    assertEquals(90, shadowOf(controller.camera).getDisplayOrientation());
    assertEquals(List.of("initialised"), calls);
    assertNotNull(view.touchMatrix);

    // Resized once the preview runs: a tap at the new centre is the camera's centre.
    view.layout(0, 0, 480, 480);
    view.onSurfaceTextureSizeChanged(null, 480, 480);
    drain();
    float[] centre = {240, 240};
    view.touchMatrix.mapPoints(centre);
    assertEquals(0, centre[0], 1);
    assertEquals(0, centre[1], 1);
  }

  @Test
  public void releaseWaitsForThePendingOpenAndClosesTheCamera() throws Exception {
    FutureTask<Camera.Size> open = new FutureTask<>(new OpenCameraTask(controller, view.cameraSettings));
    TaskRunner.submit(open, recorder("open"));
    TaskRunner.attach(open, recorder("attached"));
    FutureTask<Camera> opened = new FutureTask<>(() -> controller.camera);
    TaskRunner.submit(opened, null);
    TaskRunner.submit(new FutureTask<>(new InitCameraCallable(controller)), recorder("release"));
    drain();
    assertEquals(List.of("open", "attached", "release"), calls);
    assertFalse(controller.isOpen());
    assertTrue(shadowOf(opened.get()).isReleased());
    TaskRunner.attach(open, recorder("late"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("late", calls.get(3));
  }

  @Test
  public void photoIsTakenUprightAndHandedOnWithItsRects() throws Exception {
    view.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
    drain();
    final Object[] taken = new Object[2];
    PhotoCallback photoCallback = new PhotoCallback() {
      @Override public void onPhotoTaken(Object jpeg, Object info) {
        taken[0] = jpeg;
        taken[1] = info;
      }

      @Override public void onError(Exception e) {
        taken[0] = e;
      }
    };
    controller.previewActive = false;
    TaskRunner.submit(new FutureTask<>(new TakePhotoCallable(controller)),
        new CaptureResultCallback(controller, SystemClock.elapsedRealtime(), new PreviewPhotoCallback(view, photoCallback)));
    drain();
    PictureInfo info = (PictureInfo) taken[1];
    BitmapFactory.Options jpeg = new BitmapFactory.Options();
    jpeg.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray((byte[]) taken[0], 0, ((byte[]) taken[0]).length, jpeg);
    assertEquals(info.pictureRect, new android.graphics.Rect(0, 0, jpeg.outWidth, jpeg.outHeight));
    assertEquals(Integer.valueOf(90), info.orientation);
    assertEquals(controller.getPreviewRect(), info.previewRect);
    assertEquals(90, shadowOf(controller.camera.getParameters()).getRotation());
    assertTrue(controller.canTakePhoto());
  }

  @Test
  public void tapFocusesThereAndTheFocusModeComesBackLater() throws Exception {
    view.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
    drain();
    Camera.Parameters parameters = CameraParameters.forCamera(controller.camera, 0).parameters;
    shadowOf(parameters).setMaxNumFocusAreas(1);
    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    long now = SystemClock.uptimeMillis();
    view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 320, 0));
    view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, 320, 0));
    assertTrue(shadowOf(controller.camera).hasRequestedAutoFocus());
    assertEquals("auto", controller.camera.getParameters().getFocusMode());
    assertEquals(new android.graphics.Rect(-30, -30, 30, 30), parameters.getFocusAreas().get(0).rect);
    shadowOf(controller.camera).invokeAutoFocusCallback(true, controller.camera);
    assertFalse(controller.autoFocusing);
    shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, controller.camera.getParameters().getFocusMode());
  }

  @Test
  public void outputFilesGoUnderPicturesWithNamesApart() {
    File first = MediaFileUtil.getOutputMediaFile(MediaType.MEDIA_TYPE_IMAGE, "Photo Booth");
    File second = MediaFileUtil.getOutputMediaFile(MediaType.MEDIA_TYPE_IMAGE, "Photo Booth");
    assertTrue(first.getParentFile().isDirectory());
    assertTrue(first.getParent().endsWith("Pictures/Photo Booth"));
    assertTrue(first.getName().matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
    assertNotEquals(first, second);
  }
}
