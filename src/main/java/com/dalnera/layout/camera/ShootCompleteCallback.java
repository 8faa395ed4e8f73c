/*
 * Runs when a shot's flash animation ends. Once the shot count has reached the stored number, it
 * selects the photo booth folder and posts a LayoutOpenEvent; after earlier shots it does nothing.
 */
package com.dalnera.layout.camera;

import com.dalnera.layout.LayoutOpenEvent;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.ui.TweenEndListener;

final class ShootCompleteCallback implements TweenEndListener {
    final CameraPanel panel;

    ShootCompleteCallback(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onFinished() {
        int numShots = LayoutPrefs.getPhotoBoothShots();
        // Uses greater-or-equal, so a count lowered during a run still ends it.
        if (this.panel.shotsTaken >= numShots) {
            this.panel.galleryManager.selectFolder(this.panel.galleryManager.photoBoothFolder.id, true);
            this.panel.navigator.post(new LayoutOpenEvent());
        }
    }
}
