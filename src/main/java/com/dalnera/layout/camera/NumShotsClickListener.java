/*
 * Click handler for the shot-count button: it advances the stored photo-booth shot count and shows
 * the new value on the button and in a plural hint.
 */
package com.dalnera.layout.camera;

import android.view.View;

import com.facebook.R;
import com.dalnera.layout.LayoutPrefs;

final class NumShotsClickListener implements View.OnClickListener {
    final CameraPanel panel;

    NumShotsClickListener(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // Cycles the shot count through 1..4.
        int i = LayoutPrefs.getPhotoBoothShots();
        // For example 3 becomes 4, and 4 wraps back to 1.
        if (i == 4) {
            i = 1;
        } else {
            i++;
        }
        LayoutPrefs.setPhotoBoothShots(i);
        this.panel.numShotsButton.setText(Integer.toString(i));
        // i both picks the plural form and fills its placeholder.
        CharSequence text = this.panel.getResources().getQuantityString(R.plurals.num_shots_hint, i, Integer.valueOf(i));
        this.panel.numShotsText.setText(text);
        this.panel.setTextHintMode(HintMode.NUM_SHOTS_SET);
    }
}
