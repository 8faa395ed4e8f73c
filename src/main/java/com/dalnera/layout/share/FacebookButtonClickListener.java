/*
 * Click handler that posts a new LayoutPinchEvent on the panel's event bus, then logs a share
 * analytics event with no parameters.
 */
package com.dalnera.layout.share;

import android.view.View;

import com.dalnera.layout.LayoutPinchEvent;

final class FacebookButtonClickListener implements View.OnClickListener {
  final ShareToolsPanel panel;

  FacebookButtonClickListener(ShareToolsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    panel.eventBus.post(new LayoutPinchEvent());
    panel.analyticsLogger.logEvent("shared_facebook", null);
  }
}
