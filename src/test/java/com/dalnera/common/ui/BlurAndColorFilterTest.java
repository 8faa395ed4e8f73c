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
import org.robolectric.shadows.ShadowLog;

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
  public void blurWithoutTheNativeLibraryScalesAndLogsTheFailure() {
    Bitmap scaled = BlurUtil.blurScaled(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 0.5f, 4);
    assertEquals(20, scaled.getWidth());
    assertEquals(10, scaled.getHeight());
    boolean logged = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BlurUtil")) {
      logged |= item.msg.equals("Failed to load native stackblur library") && item.throwable instanceof UnsatisfiedLinkError;
    }
    assertTrue(logged);
  }
}
