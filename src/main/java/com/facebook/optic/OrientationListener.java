/*
 * Listens for device orientation changes, records the raw orientation in the shared
 * CameraController unless orientation is locked, and forwards display rotation changes to the
 * preview.
 */
package com.facebook.optic;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener
{
    final CameraPreviewView preview;

    OrientationListener(final CameraPreviewView preview, final Context context) {
        super(context);
        this.preview = preview;
    }

    @Override
    public final void onOrientationChanged(final int orientation) {
        final CameraController controller = CameraController.getInstance();
        if (!controller.orientationLocked) {
            // The value is stored unfiltered, including -1 (ORIENTATION_UNKNOWN) when the device
            // lies flat.
            controller.deviceOrientation = orientation;
        }
        final int displayRotation = this.preview.getDisplayRotation();
        if (displayRotation != this.preview.displayRotation) {
            this.preview.onDisplayRotationChanged(displayRotation);
        }
    }
}
