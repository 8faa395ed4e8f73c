/*
 * Fills a paged row of LayoutView children with the layout options that LayoutUtils returns for
 * the current selection count. It adds children when more are needed and hides extras instead of
 * removing them. The chooser listens on the event bus only while attached to a window, so a
 * LayoutResetEvent reaches onEvent, which resets LayoutUtils and then rebuilds the pages. Each
 * visible page gets a touch listener that wraps a LayoutSelectAction bound to that page's config
 * and index.
 */
package com.dalnera.layout.chooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.dalnera.common.ui.widget.touch.TouchListeners;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutResetEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.layout.LayoutConfig;
import com.dalnera.layout.layout.LayoutUtils;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.ui.PagedLinearLayout;

import java.util.List;

/**
 * The view used to choose layouts. Shown as a pager of LayoutViews that display
 * each option.
 */
public class LayoutChooser extends PagedLinearLayout {
  final LayoutEventBus eventBus;
  private final SelectionManager chromeState;

  public LayoutChooser(Context context) {
    this(context, null);
  }

  public LayoutChooser(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayoutChooser(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Both services are looked up from the view during construction, so LayoutServices must be
    // reachable from this view's context before the view is inflated.
    this.eventBus = LayoutServices.getFromView(this).getEventBus();
    this.chromeState = LayoutServices.getFromView(this).getChromeController();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registering here and unregistering on detach means a chooser that is off screen stops
    // receiving reset events.
    eventBus.register(this);
  }

  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  @Subscribe
  public void onEvent(LayoutResetEvent event) {
    // The reset comes before updateLayouts so that getLayouts reads the state after the reset.
    LayoutUtils.reset();
    this.updateLayouts();
  }

  /** Reads layout options from {@code LayoutUtils} and configures pager. */
  public final void updateLayouts() {
    List<LayoutConfig> layouts =
        LayoutUtils.getLayouts(chromeState.getSelectedCount());
    int numChildrenNeeded = layouts.size();

    // Pages are square and sized to the content height; for example, height 300 with top padding
    // 20 gives 280 by 280 pages, but only newly created children get this size.
    int pageWidth = getHeight() - getPaddingTop();
    int numChildren = getChildCount();
    // Children are only ever added: with 3 children and 5 needed, 2 are added; with 5 children and
    // 3 needed, indices 3 and 4 are set to GONE further down.
    if (numChildren < numChildrenNeeded) {
      for (int i = 0; i < (numChildrenNeeded - numChildren); i++) {
        LayoutView view = new LayoutView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, pageWidth));
        addView(view);
      }
    }

    for (int i = 0, n = getChildCount(); i < n; i++) {
      if (i < numChildrenNeeded) {
        final LayoutConfig layout = layouts.get(i);
        final LayoutView view = (LayoutView) getChildAt(i);
        view.setLayout(layout);

        // The listener is replaced on every update so that the action captures the current config
        // and index for this position.
        view.setOnTouchListener(
            TouchListeners.create(
                view,
                new LayoutSelectAction(this, layout, view, i)
            )
        );
        view.setVisibility(View.VISIBLE);
      } else {
        View view = getChildAt(i);
        view.setVisibility(View.GONE);
      }
    }

    // Edges are switched on for every child, including the hidden ones.
    setDrawGlowingEdgesOnAllLayouts(true);
  }

  public void setDrawGlowingEdgesOnAllLayouts(boolean
                                                    shouldShowEdges) {
    for (int i = 0, n = getChildCount(); i < n; i++) {
      // Every child must be a LayoutView, or this cast throws a ClassCastException.
      LayoutView view = (LayoutView) getChildAt(i);
      view.setDrawGlowingEdge(shouldShowEdges);
    }
  }

  /** Returns the LayoutView whose layout has been modified by the user, or null if there is none.
   */
  public LayoutView getUserModifiedLayoutView() {
    // Hidden children are scanned as well, and the first child in order whose config has its
    // copied flag set is returned.
    for (int i = 0, n = getChildCount(); i < n; i++) {
      LayoutView v = (LayoutView) getChildAt(i);
      if (v.getLayout().copied) {
        return v;
      }
    }
    return null;
  }
}
