/*
 * Once the camera reports its chosen preview size, rescales the preview view's transform to fit
 * that size into the view's current dimensions and records the display rotation; a failure is only
 * logged.
 */
package com.facebook.optic;

import android.hardware.Camera;
import android.util.Log;

final class PreviewSizeCallback implements ResultCallback
{
    final CameraPreviewView preview;
    final int rotation;

    PreviewSizeCallback(final CameraPreviewView preview, final int rotation) {
        this.preview = preview;
        this.rotation = rotation;
    }

    @Override
    public final void onSuccess(final Object o) {
        final Camera.Size size = (Camera.Size)o;
        CameraPreviewView.updatePreviewTransform(this.preview, this.preview.getWidth(), this.preview.getHeight(), size.width, size.height);
        // The rotation is stored only after the transform has been updated.
        this.preview.displayRotation = this.rotation;
    }

    @Override
    public final void onError(final Exception ex) {
        Log.e(CameraPreviewView.TAG, ex.getMessage(), ex);
    }
}
