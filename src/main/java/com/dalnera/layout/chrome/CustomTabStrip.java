/*
 * Mirrors a ViewPager as a horizontal row of GalleryTab views, one per adapter page, with a
 * highlight underline drawn beneath them. setAdapter builds the tabs. The pager's scroll callbacks
 * then pass a fractional page position to updateIndicator, which moves the underline and
 * cross-fades the tab text colors and the triangle alpha. Selecting a page also posts a
 * TabSelectedEvent. While attached, the strip listens on the layout event bus so that a
 * FolderSelectedEvent can rename the first tab.
 */
package com.dalnera.layout.chrome;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.layout.FolderSelectedEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.TabSelectedEvent;

import java.util.ArrayList;
import java.util.List;

public class CustomTabStrip
    extends LinearLayout
    implements ViewPager.OnPageChangeListener {

  private final LayoutInflater inflater;
  /**
   * Tabs in page order, so index i matches adapter page i and the child view at position i.
   */
  private final List<GalleryTab> tabs = new ArrayList<GalleryTab>();
  private final ArgbEvaluator colorEvaluator;
  private final int highlightColor;

  final LayoutEventBus eventBus = LayoutServices.getFromView(this).getEventBus();
  private PagerAdapter adapter;
  private Paint strokePaint;
  /**
   * Current pager position in pages, used by onDraw to place the underline; for example 1.5 means
   * halfway between page 1 and page 2.
   */
  private float scrollOffset;
  /**
   * Set only by onPageSelected; updateIndicator declares a local of the same name and leaves this
   * field untouched.
   */
  int selectedIndex;
  TabListener listener;

  public CustomTabStrip(Context context) {
    this(context, null);
  }

  public CustomTabStrip(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomTabStrip(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    inflater = LayoutInflater.from(context);
    setOrientation(HORIZONTAL);

    Resources resources = getResources();
    colorEvaluator = new ArgbEvaluator();
    highlightColor = resources.getColor(R.color.highlight_blue);

    // Configure the selection indicator.
    float strokeWidth = resources.getDimension(
        R.dimen.custom_tab_strip_highlight_stroke_width);
    strokePaint = new Paint();
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setColor(highlightColor);

    // LinearLayout skips onDraw by default, so clearing this flag is what lets the underline be
    // drawn.
    setWillNotDraw(false);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Bus subscriptions are live only while the view is attached, so events posted while it is
    // detached are not received.
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  public void setListener(TabListener listener) {
    this.listener = listener;
  }

  /**
   * Rebuilds every tab from the adapter, which must be non-null. The page count and titles are
   * read only here, so later adapter changes need another call. Only tab 0 may draw a selection
   * triangle, and GalleryTab ignores alpha updates on the other tabs.
   */
  public void setAdapter(PagerAdapter adapter) {
    this.adapter = adapter;
    removeAllViews();
    tabs.clear();
    for (int i = 0; i < this.adapter.getCount(); i++) {
      GalleryTab tab = (GalleryTab) inflater.inflate(R.layout.gallery_tab, this, false);
      if (i == 0) {
        tab.setDrawSelectionTriangle(true);
      } else {
        tab.setDrawSelectionTriangle(false);
      }
      tab.setText(this.adapter.getPageTitle(i));
      // The click listener receives this strip and the tab's page index.
      tab.setOnClickListener(new TabClickListener(this, i));
      addView(tab);
      tabs.add(tab);
      updateIndicator(0);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Each tab gets an equal share of the width: with width 900, three tabs and scrollOffset 1.5,
    // the line runs from x=450 to x=750.
    float startX = scrollOffset * getWidth() / tabs.size();
    float endX = startX + (float) getWidth() / tabs.size();
    float y = getHeight();
    canvas.drawLine(startX, y, endX, y, strokePaint);
  }

  private void updateIndicator(float scrollOffset) {
    this.scrollOffset = scrollOffset;

    // For scrollOffset 1.3, ceil gives index 2 and alpha 0.7. Tab 1 then takes textColor, 70% of
    // the way from white to the highlight, and tab 2 takes selectedTextColor, 70% back toward
    // white. At a whole number such as 2, alpha is 0, so tab 2 is fully highlighted and tab 1 is
    // white.
    int selectedIndex = (int) Math.ceil(scrollOffset);
    float alpha = selectedIndex - scrollOffset;
    int textColor = (Integer) colorEvaluator.evaluate(
        alpha, Color.WHITE, highlightColor);
    int selectedTextColor = (Integer) colorEvaluator.evaluate(
        alpha, highlightColor, Color.WHITE);
    for (int i = 0; i < tabs.size(); i++) {
      GalleryTab tab = tabs.get(i);
      if (selectedIndex == i) {
        tab.setTextColor(selectedTextColor);
        tab.setSelectionTriangleAlpha(1 - alpha);
      } else if (selectedIndex - i <= 1 && selectedIndex - i >= 0) {
        tab.setTextColor(textColor);
        tab.setSelectionTriangleAlpha(alpha);
      } else {
        tab.setTextColor(Color.WHITE);
        tab.setSelectionTriangleAlpha(0);
      }
    }

    // Redraws so that onDraw picks up the new scrollOffset.
    invalidate();
  }

  // Called while the pager scrolls between pages.
  @Override
  public final void onPageScrolled(int page, float offset, int px) {
    // Page plus offset gives the fractional position; page 0 with offset 0.4 yields 0.4.
    updateIndicator(page + offset);
  }

  // Called when a page becomes selected.
  @Override
  public final void onPageSelected(int page) {
    selectedIndex = page;
    updateIndicator(page);
    eventBus.post(new TabSelectedEvent(page));
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Subscribe
  public void onEvent(FolderSelectedEvent event) {
    // Needs at least one tab: before setAdapter has added pages, get(0) throws
    // IndexOutOfBoundsException.
    tabs.get(0).setText(event.folder.name);
  }
}
