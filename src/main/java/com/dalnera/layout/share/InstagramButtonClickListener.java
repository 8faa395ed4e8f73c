/*
 * Click handler that posts a new LayoutSwipeEvent on the panel's event bus, then logs a share
 * analytics event with no parameters.
 */
package com.dalnera.layout.share;

import android.view.View;

import com.dalnera.layout.LayoutSwipeEvent;

final class InstagramButtonClickListener implements View.OnClickListener {
  final ShareToolsPanel panel;

  InstagramButtonClickListener(ShareToolsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    panel.eventBus.post(new LayoutSwipeEvent());
    panel.analyticsLogger.logEvent("shared_instagram", null);
  }
}
