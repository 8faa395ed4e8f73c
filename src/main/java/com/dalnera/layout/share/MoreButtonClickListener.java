/*
 * Click handler that posts a new LayoutDragEvent on the panel's event bus, then logs the "other"
 * share analytics event.
 */
package com.dalnera.layout.share;

import android.view.View;

import com.dalnera.layout.LayoutDragEvent;

final class MoreButtonClickListener implements View.OnClickListener {
  final ShareToolsPanel panel;

  MoreButtonClickListener(ShareToolsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    panel.eventBus.post(new LayoutDragEvent());
    panel.analyticsLogger.logEvent("shared_other", null);
  }
}
