/*
 * Collapses the chooser panel on the first global layout pass after registration.
 */
package com.dalnera.layout.chooser;

import android.view.ViewTreeObserver;

final class PanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final LayoutChooserPanel panel;

  PanelLayoutListener(LayoutChooserPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onGlobalLayout() {
    panel.setExpanded(false, false);
    // Unregistering keeps later layout passes from collapsing the panel again.
    panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
