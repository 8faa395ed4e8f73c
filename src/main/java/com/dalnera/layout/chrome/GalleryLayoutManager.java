/*
 * A grid layout manager with a fixed four-column span, built from only a context.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;

public final class GalleryLayoutManager extends GridLayoutManager
{
  public GalleryLayoutManager(Context context) {
    super(context, 4);
  }
}
