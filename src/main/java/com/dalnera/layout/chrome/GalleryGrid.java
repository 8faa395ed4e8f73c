/*
 * Lays out a grid whose width is widened by one grid padding, with items spaced by a decoration
 * that uses the same padding. The view listens on the layout event bus only while it is attached
 * to a window. When padding compensation is on, each offset event moves the top padding to the
 * panel's bottom edge and scrolls the content against the panel's motion.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.OffsetEvent;
import com.dalnera.layout.gallery.GridSpacingDecoration;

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
    addItemDecoration(new GridSpacingDecoration(gridPadding));

    setOverScrollMode(OVER_SCROLL_NEVER);
    // Content may draw into the padding, so when onEvent grows the top padding, items scroll under
    // it instead of being cut off.
    setClipToPadding(false);

    RecycledViewPool pool = new RecycledViewPool();
    pool.setMaxRecycledViews(0, 30);

    setRecycledViewPool(pool);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int size = MeasureSpec.getSize(widthSpec);
    // Forces an exact width of the given size plus gridPadding. For example, 1080 px with a 16 px
    // padding measures as 1096 px.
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
    // Pairs with the registration in onAttachedToWindow, so the bus stops delivering events once
    // the view is detached.
    eventBus.unregister(this);
  }

  @Subscribe
  public void onEvent(OffsetEvent event) {
    if (compensatePadding) {
      setPadding(getPaddingLeft(), (int) event.panelBottom, getPaddingRight(), getPaddingBottom());
      // The delta is rounded and negated. For example, a deltaY of 12.6 rounds to 13 and scrolls
      // by -13, opposite to the panel's movement.
      scrollBy(0, Math.round(event.deltaY) * -1);
    }
  }
}
