package com.dalnera.layout.chrome;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalnera.layout.gallery.GalleryAdapter;

public final class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
  private final GalleryAdapter adapter;

  public GallerySpanSizeLookup(GalleryAdapter paramGalleryAdapter)
  {
    this.adapter = paramGalleryAdapter;
  }

  @Override
  public final int getSpanSize(int paramInt)
  {
    if (this.adapter.getItemViewType(paramInt) < 0)
      return 4;
    return 1;
  }
}
