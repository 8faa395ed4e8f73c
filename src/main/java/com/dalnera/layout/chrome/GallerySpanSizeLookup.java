/*
 * Makes gallery entries whose adapter view type is negative span 4 grid columns, while every other
 * entry takes one column.
 */
package com.dalnera.layout.chrome;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalnera.layout.gallery.GalleryAdapter;

public final class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
  private final GalleryAdapter adapter;

  public GallerySpanSizeLookup(GalleryAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final int getSpanSize(int position)
  {
    // For example, a view type of -1 yields 4 and a view type of 0 yields 1.
    if (this.adapter.getItemViewType(position) < 0)
      return 4;
    return 1;
  }
}
