/*
 * Host stand-in for the phone's camera (android.hardware.Camera), whose Robolectric shadow
 * reports no camera and takes empty pictures: one back camera, its sensor turned 90 degrees
 * as on most phones, whose takePicture hands back a real JPEG frame of a simple scene (sky,
 * ground, a sun that moves a little from shot to shot) at the picture size that is set.
 * Registered for every test and the start in src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {
  private static int shots;
  @RealObject private Camera camera;

  @Implementation
  protected static int getNumberOfCameras() {
    return 1;
  }

  @Implementation
  protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    info.orientation = 90;
  }

  @Implementation
  protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
    if (shutter != null) {
      shutter.onShutter();
    }
    if (raw != null) {
      raw.onPictureTaken(null, camera);
    }
    if (jpeg != null) {
      jpeg.onPictureTaken(frame(getParameters().getPictureSize()), camera);
    }
  }

  private static byte[] frame(Camera.Size size) {
    Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    canvas.drawColor(Color.rgb(120, 180, 235));
    paint.setColor(Color.rgb(70, 140, 60));
    canvas.drawRect(0, size.height * 2 / 3f, size.width, size.height, paint);
    paint.setColor(Color.rgb(250, 210, 60));
    canvas.drawCircle(size.width * (0.2f + 0.15f * (shots++ % 5)), size.height / 4f, size.height / 8f, paint);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    bitmap.recycle();
    return out.toByteArray();
  }
}
