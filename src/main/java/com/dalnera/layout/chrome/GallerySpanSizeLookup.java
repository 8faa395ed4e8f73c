package com.dalnera.layout.chrome;

import android.support.v7.widget.be;

import com.dalnera.layout.gallery.GalleryAdapter;

public final class GallerySpanSizeLookup extends be
{
  private final GalleryAdapter adapter;

  public GallerySpanSizeLookup(GalleryAdapter paramGalleryAdapter)
  {
    this.adapter = paramGalleryAdapter;
  }

  @Override
  public final int a(int paramInt)
  {
    if (this.adapter.getRowKind(paramInt) < 0)
      return 4;
    return 1;
  }
}
