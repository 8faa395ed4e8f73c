/*
 * Handles the dismiss button: it logs a cancel analytics event and posts a LayoutOpenEvent, but
 * does not call cancelShooting itself.
 */
package com.dalnera.layout.camera;

import android.view.View;

import com.dalnera.layout.LayoutOpenEvent;

final class CancelClickListener implements View.OnClickListener {
    final CameraPanel panel;

    CancelClickListener(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        this.panel.analytics.logEvent("photobooth_canceled", null);
        this.panel.navigator.post(new LayoutOpenEvent());
    }
}
