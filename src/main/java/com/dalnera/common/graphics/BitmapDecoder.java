package com.dalnera.common.graphics;

import android.graphics.Bitmap;

/** The native JPEG decoder; not in this build, so BitmapFactory decodes instead. */
public final class BitmapDecoder {
  public static boolean isAvailable() {
    return false;
  }

  public static Bitmap decode(byte[] data, int length, int sampleSize) {
    throw new UnsupportedOperationException("no native decoder");
  }
}
