package com.dalnera.common.graphics;

import android.graphics.Bitmap;

/** A bitmap in purgeable native memory, re-decoded when it has been purged. */
public interface IgBitmapReference {
  Bitmap getOrCreateBitmap();

  void makeDiscardable();
}
