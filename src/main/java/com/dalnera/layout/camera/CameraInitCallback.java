/*
 * Runs once the camera preview finishes initialising: it unregisters itself, and outside
 * photo-booth mode hides the panel and calls CameraPanel.initCamera.
 */
package com.dalnera.layout.camera;

import com.facebook.optic.CameraInitialisedCallback;
import com.dalnera.layout.export.LayoutMode;

final class CameraInitCallback implements CameraInitialisedCallback {
    final CameraPanel panel;

    CameraInitCallback(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onCameraInitialised() {
        this.panel.cameraPreview.setCameraInitialisedCallback(null);
        if (this.panel.stateHolder.currentMode != LayoutMode.PHOTO_BOOTH_MODE) {
            // 4 is View.INVISIBLE, so the panel is hidden but keeps its layout space.
            this.panel.setVisibility(4);
            CameraPanel.initCamera();
        }
    }
}
