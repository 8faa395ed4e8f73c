package com.dalnera.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalnera.common.ui.blur.BlurUtil;
import com.dalnera.common.ui.colorfilter.ColorFilterCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurAndColorFilterTest {
  @Test
  public void colorFilterTintsWhatItDrawsAndIsCachedPerColor() {
    assertSame(ColorFilterCache.getColorFilter(Color.RED), ColorFilterCache.getColorFilter(Color.RED));
    Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    Paint paint = new Paint();
    paint.setColor(Color.BLUE);
    paint.setColorFilter(ColorFilterCache.getColorFilter(Color.RED));
    new Canvas(bitmap).drawRect(0, 0, 2, 2, paint);
    assertEquals(Color.RED, bitmap.getPixel(1, 1));
  }

  @Test
  public void blurSoftensASharpEdgeAndBlurScaledScalesFirst() {
    Bitmap edge = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(edge);
    canvas.drawColor(Color.WHITE);
    Paint black = new Paint();
    black.setColor(Color.BLACK);
    canvas.drawRect(0, 0, 20, 20, black);
    Bitmap scaled = BlurUtil.blurScaled(edge, 0.5f, 2);
    assertEquals(20, scaled.getWidth());
    assertEquals(10, scaled.getHeight());
    assertGrey(scaled.getPixel(9, 5));

    BlurUtil.blur(edge, 4);
    assertEquals(Color.BLACK, edge.getPixel(0, 10));
    assertEquals(Color.WHITE, edge.getPixel(39, 10));
    assertGrey(edge.getPixel(19, 10));
    assertGrey(edge.getPixel(20, 10));
    assertTrue(Color.red(edge.getPixel(18, 10)) < Color.red(edge.getPixel(19, 10)));
  }

  private static void assertGrey(int pixel) {
    assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 0 && Color.red(pixel) < 255
        && Color.red(pixel) == Color.blue(pixel) && Color.alpha(pixel) == 255);
  }
}
