/*
 * Decides whether a photo shows a reasonably large face by decoding its mini thumbnail, rotating
 * it upright, trimming it to even dimensions and running the platform FaceDetector on it.
 * Detectors are cached per bitmap size in a static map shared by every hasFaces call, so
 * thumbnails of the same dimensions reuse one detector. The singleton's constructor clears stored
 * face sets when the stored data version is not 1. Results are applied on the UI thread through
 * ApplyChangesTask, and listeners are told of changes by a local broadcast.
 */
package com.dalnera.layout.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnera.common.threading.UiThreadUtil;
import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.export.Dimensions;
import com.dalnera.layout.export.ExifOrientationReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FaceDetectionHelper {

  static final Class<?> TAG = FaceDetectionHelper.class;
  /**
   * A single shared intent with no extras, reused for every broadcast sent by notifyListeners.
   */
  static final Intent FACE_DETECTED_INTENT = new Intent("face_detected");
  private static FaceDetectionHelper instance = null;
  public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

  /**
   * The first call creates the instance, and that is also when the constructor's face data version
   * check runs.
   */
  public static FaceDetectionHelper getInstance() {
    if (instance == null) {
      instance = new FaceDetectionHelper();
    }
    return instance;
  }

  /**
   * Keyed by bitmap dimensions because a FaceDetector is built for one fixed width and height.
   */
  final static HashMap<Dimensions, FaceDetector> detectors = new HashMap<>();

  final LocalBroadcastManager broadcastManager;

  private FaceDetectionHelper() {
    broadcastManager = LocalBroadcastManager.getInstance(LayoutApplication.getInstance());

    // Any stored version other than 1 clears the saved face sets before the version is written, so
    // old sets never survive a version mismatch.
    if (LayoutPrefs.getFaceDetectionDataVersion() != 1) {
      LayoutPrefs.clearFaceSets();
      LayoutPrefs.setFaceDetectionDataVersion();
    }
  }

  // Keeps the photos whose uri is in neither of the given sets.
  static List filterUnprocessed(List photos, Set excludedUris, Set otherExcludedUris) {
    // Matching uses the uri's string form, so the sets must hold strings. A photo whose uri string
    // is in either set is dropped, and the rest keep their order.
    List kept = new ArrayList<>();
    for (MediaItem photo : (List<MediaItem>) photos) {
      String uri = photo.uri.toString();
      if (!excludedUris.contains(uri) && !otherExcludedUris.contains(uri)) {
        kept.add(photo);
      }
    }
    return kept;
  }

  void notifyListeners() {
    broadcastManager.sendBroadcast(FACE_DETECTED_INTENT);
  }

  void saveResults(List withFaces, List withoutFaces) {
    // Both lists go to ApplyChangesTask, which runs on the UI thread, so this can be called from
    // the background detection thread.
    UiThreadUtil.runOnUiThread(new ApplyChangesTask(this, withFaces, withoutFaces));
  }

  // Returns whether the photo's thumbnail shows a face of reasonable size.
  static boolean hasFaces(MediaItem photo) {
    // hasFace starts true and is cleared only by the detection check. result stays false unless a
    // bitmap reaches the detector, so a missing or too-small thumbnail returns false.
    boolean hasFace = true;
    boolean result = false;
    long startTime = SystemClock.elapsedRealtime();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // android.media.FaceDetector only accepts RGB_565 bitmaps, so the thumbnail is decoded in that
    // format from the start.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPreferQualityOverSpeed = false;
    // This fills photo.rotation, which the rotation step below reads.
    ExifOrientationReader.readOrientation(photo);
    Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
        LayoutApplication.getInstance().getContentResolver(), photo.id, MediaStore.Images.Thumbnails.MINI_KIND,
        options);
    // Thumbnails under 64 pixels on either side are not analysed and give false.
    if (thumbnail != null && thumbnail.getWidth() >= 64 && thumbnail.getHeight() >= 64) {
      Bitmap rotated;
      if (thumbnail != null && photo.rotation != 0) {
        Matrix matrix = new Matrix();
        matrix.setRotate(photo.rotation);
        rotated = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, false);
        // createBitmap can return the source itself, so the thumbnail is recycled only when a new
        // bitmap was made.
        if (rotated != thumbnail) {
          thumbnail.recycle();
        }
      } else {
        rotated = thumbnail;
      }
      if (rotated == null) {
        logResult(false, SystemClock.elapsedRealtime() - startTime);
      } else {
        // FaceDetector needs a bitmap with even dimensions
        boolean oddWidth = (rotated.getWidth() & 1) != 0;
        boolean oddHeight = (rotated.getHeight() & 1) != 0;
        Bitmap even;
        if (!oddWidth && !oddHeight) {
          even = rotated;
        } else {
          // Each odd side loses one pixel, e.g. a 513x384 thumbnail gets a 512x384 target.
          int width = oddWidth ? rotated.getWidth() - 1 : rotated.getWidth();
          int height = oddHeight ? rotated.getHeight() - 1 : rotated.getHeight();
          Bitmap.Config config = Bitmap.Config.RGB_565;
          if (rotated.getWidth() == width && rotated.getHeight() == height) {
            even = rotated;
          } else {
            // For 513x384, height*ratio is about 513, which exceeds 512, so the image scales to
            // 513x384. It is then drawn at x offset (512-513)/2, which is 0 in integer division,
            // onto a 512x384 canvas, so the rightmost column is dropped.
            float ratio = (float) rotated.getWidth() / rotated.getHeight();
            Bitmap scaled;
            if (height * ratio > width) {
              scaled = Bitmap.createScaledBitmap(rotated, (int) (ratio * height), height, false);
            } else {
              scaled = Bitmap.createScaledBitmap(rotated, width, (int) (width / ratio), false);
            }
            if (scaled.getWidth() == width && scaled.getHeight() == height) {
              even = scaled;
            } else {
              // When scaling misses the exact even size, a blank RGB_565 bitmap of that size is
              // made and the scaled image is drawn centred on it, so any overflow is cropped.
              even = Bitmap.createBitmap(width, height, config);
              new Canvas(even)
                  .drawBitmap(scaled, (width - scaled.getWidth()) / 2, (height - scaled.getHeight()) / 2, null);
              scaled.recycle();
            }
          }
          // The intermediate bitmap is freed once a different even-sized bitmap replaces it.
          if (even != rotated) {
            rotated.recycle();
          }
        }
        Dimensions size = new Dimensions(even.getWidth(), even.getHeight());
        FaceDetector detector;
        if (detectors.containsKey(size)) {
          detector = detectors.get(size);
        } else {
          // maxFaces is 1 because only the first face is needed for the size check below.
          detector = new FaceDetector(size.width, size.height, 1);
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int faceCount = detector.findFaces(even, faces);
        // Storing the detector after use means a newly built one is reused the next time this size
        // appears. Putting back a cached one just replaces it with itself.
        detectors.put(size, detector);
        // Detection is done with the bitmap, so it is freed here. faces[0] stays readable
        // afterwards.
        even.recycle();
        // Only a face that is large enough relative to the image counts
        if (faceCount <= 0 || !(faces[0].eyesDistance() >= Math.min(size.width, size.height) / 10.0F)) {
          hasFace = false;
        }
        logResult(hasFace, SystemClock.elapsedRealtime() - startTime);
        result = hasFace;
      }
    }
    return result;
  }

  static void logResult(boolean hasResult, long elapsedTime) {
    Boolean.valueOf(hasResult);
    Long.valueOf(elapsedTime);
  }
}
