/*
 * Relays pager callbacks to the panel footer: scrolling sets the indicator's page and offset and
 * redraws it, count changes set its page count and re-measure it, and visibility cross-fades the
 * indicator and the drag handle in opposite directions.
 */
package com.dalnera.layout.chooser;

import com.dalnera.layout.ui.LayoutCallbacks;
import com.dalnera.layout.ui.ViewAnimator;

final class PagerPageListener implements LayoutCallbacks {
  final LayoutChooserPanel panel;

  PagerPageListener(LayoutChooserPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void setPageScroll(int position, float pageOffset) {
    panel.pagerIndicator.currentPage = position;
    panel.pagerIndicator.pageOffset = pageOffset;
    panel.pagerIndicator.invalidate();
  }

  @Override
  public final void setPageCount(int pageCount) {
    panel.pagerIndicator.setNumPages(pageCount);
  }

  @Override
  public final void setVisible(boolean visible) {
    // Each fade starts from the view's current alpha so an interrupted fade does not jump, and the
    // handle always moves to the opposite visibility of the indicator.
    ViewAnimator.forView(panel.pagerIndicator).reset()
        .alpha(panel.pagerIndicator.getAlpha(), visible ? 1 : 0).start();
    ViewAnimator.forView(panel.dragHandle).reset()
        .alpha(panel.dragHandle.getAlpha(), !visible ? 1 : 0).start();
  }
}
