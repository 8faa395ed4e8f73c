/*
 * Click handler for one layout entry: when tapped, it wraps the layout, its view and its index in
 * a LayoutSelectedEvent and posts it on the chooser's event bus.
 */
package com.dalnera.layout.chooser;

import com.dalnera.common.ui.widget.touch.ClickAction;
import com.dalnera.layout.LayoutSelectedEvent;
import com.dalnera.layout.layout.LayoutConfig;
import com.dalnera.layout.layout.LayoutView;

final class LayoutSelectAction extends ClickAction {
  final LayoutChooser chooser;
  final LayoutConfig layout;
  final LayoutView view;
  final int index;

  LayoutSelectAction(LayoutChooser chooser, LayoutConfig layout, LayoutView view, int index) {
    this.chooser = chooser;
    this.layout = layout;
    this.view = view;
    this.index = index;
  }

  @Override
  public final boolean onClick() {
    LayoutSelectedEvent data =
      new LayoutSelectedEvent(layout, view, index);
    // The bus is read from the chooser at click time rather than stored at construction.
    chooser.eventBus.post(data);
    return true;
  }
}
