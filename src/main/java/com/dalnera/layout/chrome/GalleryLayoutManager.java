package com.dalnera.layout.chrome;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GalleryLayoutManager extends GridLayoutManager
{
  // Four columns; GridLayoutManager does not use the context.
  public GalleryLayoutManager() {
    super(null, 4);
  }
}
