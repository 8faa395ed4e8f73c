/*
 * Shutter button handler that toggles photo-booth shooting: a click while idle starts a timed
 * burst, and a click while shooting cancels it.
 */
package com.dalnera.layout.camera;

import android.view.View;

import com.facebook.R;
import com.dalnera.layout.LayoutPrefs;

final class ShootClickListener implements View.OnClickListener {
    final CameraPanel panel;

    ShootClickListener(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (!this.panel.shooting) {
            this.panel.analytics.logEvent("photobooth_triggered", null);
            // Clears earlier shots before the shooting flag is set and the first capture is
            // scheduled 2000 ms out.
            this.panel.resetShots();
            this.panel.shooting = true;
            this.panel.scheduleCapture(2000L);
            int num = LayoutPrefs.getPhotoBoothShots();
            CharSequence text = this.panel.getResources().getQuantityString(R.plurals.num_shots_hint, num, Integer.valueOf(num));
            this.panel.getReadyText.setText(text);
            this.panel.setTextHintMode(HintMode.GET_READY_TO_SHOOT);
            return;
        }
        // Reached only while shooting is true.
        this.panel.cancelShooting();
    }
}
