/*
 * Adds right and bottom spacing to the photo cells of a 4-column grid. Leading selected items get
 * no offset, and a trailing partial row gets no bottom spacing.
 */
package com.dalnera.layout.gallery;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int spacing;
  private final int columns;

  public GridSpacingDecoration(int spacing) {
    this.spacing = spacing;
    this.columns = 4;
  }

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    GalleryAdapter adapter = (GalleryAdapter) parent.getAdapter();
    int selectedCount = adapter.selectedCount;
    RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
    // Subtracting selectedCount makes the first photo 0. Selected items and holders without a
    // position become negative and get no offsets.
    int pos = (holder != null ? holder.getPosition() : RecyclerView.NO_POSITION) - selectedCount;
    int count = adapter.items.size();
    int photoCount = count - selectedCount;
    // For 10 photos, 2 are left over and lastCompleteRow is 8, so photos 0 to 7 get bottom spacing
    // and 8 and 9 do not.
    int leftOverItems = photoCount % columns;
    int lastCompleteRow = photoCount - leftOverItems;

    if (pos >= 0) {
      if (pos < (lastCompleteRow)) {
        outRect.bottom = spacing;
      }
      outRect.right = spacing;
    }
  }
}
