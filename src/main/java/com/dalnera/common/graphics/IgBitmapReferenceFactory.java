package com.dalnera.common.graphics;

import android.graphics.BitmapFactory;

/** Purgeable bitmaps need the native bitmap library, which this build does not ship. */
public final class IgBitmapReferenceFactory {
  public static boolean isSupported() {
    return false;
  }

  public static IgBitmapReference create(byte[] data, int length, BitmapFactory.Options options) {
    throw new UnsupportedOperationException("no native bitmap library");
  }
}
