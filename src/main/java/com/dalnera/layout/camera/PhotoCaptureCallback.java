/*
 * Receives each booth photo. Results from a cancelled session are dropped. Otherwise the image is
 * saved in the background, and during shooting the shot is counted, the white flash is played and
 * the next capture is scheduled one second later until the preference count is reached. Errors in
 * the same session are retried on the same one-second schedule.
 */
package com.dalnera.layout.camera;

import android.view.View;

import com.facebook.optic.PhotoCallback;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.export.MediaFiles;
import com.dalnera.layout.ui.ViewAnimator;

final class PhotoCaptureCallback implements PhotoCallback {
    final CaptureRunnable captureRunnable;
    /**
     * Copied from the panel when the capture starts; compared with the panel's session when the
     * result arrives.
     */
    final int session;

    PhotoCaptureCallback(CaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
        this.session = captureRunnable.panel.session;
    }

    @Override
    public final void onPhotoTaken(Object image, Object result) {
        if (this.session != this.captureRunnable.panel.session) {
            return;
        }
        // The photo is saved even when shooting is false, as long as the session still matches.
        MediaFiles.saveBytesAsync((byte[]) image, new PhotoSavedCallback(this.captureRunnable.panel));
        if (this.captureRunnable.panel.shooting) {
            // The blinker flashes from full to clear and hides at the end, and its end listener
            // checks whether the run is complete.
            ViewAnimator animator = ViewAnimator.forView(this.captureRunnable.panel.photoTakenBlinker).reset().alpha(1.0f, 0.0f);
            animator.restVisibility = View.VISIBLE;
            animator.endVisibility = 4;
            animator.endListener = new ShootCompleteCallback(this.captureRunnable.panel);
            animator.start();
            this.captureRunnable.panel.shotsTaken++;
            this.captureRunnable.panel.shootButton.setSegments(this.captureRunnable.panel.shotsTaken, LayoutPrefs.getPhotoBoothShots());
            // With 3 shots set: after the second photo 2 < 3 schedules another; after the third 3
            // < 3 fails and shooting turns false.
            if (this.captureRunnable.panel.shotsTaken < LayoutPrefs.getPhotoBoothShots()) {
                this.captureRunnable.panel.scheduleCapture(1000L);
            } else {
                this.captureRunnable.panel.shooting = false;
            }
        }
    }

    @Override
    public final void onError(Exception ex) {
        com.facebook.common.logging.FLog.w(CameraPanel.TAG, "Failed to take photo.", ex);
        // e.g. the camera is not open yet: try again in a second
        if (this.session == this.captureRunnable.panel.session && this.captureRunnable.panel.shooting) {
            this.captureRunnable.panel.scheduleCapture(1000L);
        }
    }
}
