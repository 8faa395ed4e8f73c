/*
 * Host stand-in for the native library "stackblur" (libstackblur.so, which cannot be had),
 * whose one function, BlurUtil.functionToBlur, blurs a bitmap in place: a Robolectric shadow
 * of that native method doing a stack blur of the bitmap's pixels, each channel a sum of its
 * neighbours within the radius weighted by radius + 1 - distance, across each row and then
 * down each column. The host's System.loadLibrary loads nothing for instrumented code, and the
 * SoLoader stand-in is instrumented, so BlurUtil loads the library as written. Registered, with
 * that package, for every test and the start in src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.Bitmap;

import com.dalnera.common.ui.blur.BlurUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(BlurUtil.class)
public class StackBlurShadow {
  @Implementation
  protected static void functionToBlur(Bitmap bitmap, int radius, int threadCount) {
    ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
    bitmap.copyPixelsToBuffer(pixels);
    int rowBytes = bitmap.getRowBytes();
    int channels = rowBytes / bitmap.getWidth();
    pass(pixels.array(), bitmap.getWidth(), bitmap.getHeight(), channels, channels, rowBytes, radius);
    pass(pixels.array(), bitmap.getHeight(), bitmap.getWidth(), channels, rowBytes, channels, radius);
    pixels.rewind();
    bitmap.copyPixelsFromBuffer(pixels);
  }

  /** Blurs each channel along lines of length pixels that are step bytes apart; lines begin next bytes apart. */
  private static void pass(byte[] data, int length, int lines, int channels, int step, int next, int radius) {
    int[] line = new int[length];
    int total = (radius + 1) * (radius + 1);
    for (int l = 0; l < lines; l++) {
      for (int c = 0; c < channels; c++) {
        int start = l * next + c;
        for (int i = 0; i < length; i++) {
          line[i] = data[start + i * step] & 0xff;
        }
        for (int i = 0; i < length; i++) {
          int sum = 0;
          for (int d = -radius; d <= radius; d++) {
            sum += line[Math.min(length - 1, Math.max(0, i + d))] * (radius + 1 - Math.abs(d));
          }
          data[start + i * step] = (byte) ((sum + total / 2) / total);
        }
      }
    }
  }
}
