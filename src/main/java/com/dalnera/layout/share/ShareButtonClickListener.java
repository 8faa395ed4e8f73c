/*
 * Click handler that only posts a new NuxEvent on the panel's event bus; unlike its sibling
 * listeners it logs no analytics.
 */
package com.dalnera.layout.share;

import android.view.View;

import com.dalnera.layout.NuxEvent;

final class ShareButtonClickListener implements View.OnClickListener {
  final ShareToolsPanel panel;

  ShareButtonClickListener(ShareToolsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    panel.eventBus.post(new NuxEvent());
  }
}
