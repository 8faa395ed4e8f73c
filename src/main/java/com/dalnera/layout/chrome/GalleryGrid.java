package com.dalnera.layout.chrome;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.n;
import android.support.v7.widget.w;
import android.util.AttributeSet;

import com.b.a.l;
import com.facebook.R;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.OffsetEvent;
import com.dalnera.layout.gallery.GridSpacingDecoration;

import java.util.ArrayList;

public class GalleryGrid
    extends RecyclerView {

  private final LayoutEventBus eventBus;
  private final int gridPadding;

  private boolean compensatePadding;

  public GalleryGrid(Context context) {
    this(context, null);
  }

  public GalleryGrid(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GalleryGrid(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);

    LayoutServices services = LayoutServices.getFromView(this);
    eventBus = services.getEventBus();

    Resources resources = getResources();
    gridPadding = resources.getDimensionPixelOffset(R.dimen.grid_padding);
    a(new GridSpacingDecoration(gridPadding));

    setOverScrollMode(OVER_SCROLL_NEVER);
    setClipToPadding(false);

    n pool = new n();
    pool.b.put(0, 30);

    // Get the pool value.
    ArrayList<w> scrapHeap = pool.a.get(0);

    if (scrapHeap != null && 30 < scrapHeap.size()) {
      // Trim down the list to 30.
      for (int j = scrapHeap.size() - 1; 30 < scrapHeap.size(); j--) {
        scrapHeap.remove(j);
      }
    }

    setRecycledViewPool(pool);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int size = MeasureSpec.getSize(widthSpec);
    widthSpec = MeasureSpec.makeMeasureSpec(size + gridPadding, MeasureSpec.EXACTLY);
    super.onMeasure(widthSpec, heightSpec);
  }

  public void setCompensatePaddingForLayoutChooserPanelHeight(boolean shouldCompensatePadding) {
    compensatePadding = shouldCompensatePadding;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  @l
  public void onEvent(OffsetEvent event) {
    if (compensatePadding) {
      setPadding(getPaddingLeft(), (int) event.offsetX, getPaddingRight(), getPaddingBottom());
      scrollBy(0, Math.round(event.offsetY) * -1);
    }
  }
}
