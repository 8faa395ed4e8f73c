/*
 * Handles the outcome of starting the camera preview. On success it fits the preview transform to
 * the view's current size and the started preview size, then notifies any preview-ready listener.
 * On error it logs the exception under the preview's tag.
 */
package com.facebook.optic;

import android.hardware.Camera;
import android.util.Log;

final class PreviewStartCallback implements ResultCallback
{
    final CameraPreviewView preview;

    PreviewStartCallback(final CameraPreviewView preview) {
        this.preview = preview;
    }

    @Override
    public final void onSuccess(final Object o) {
        // The success result must be the started preview's Camera.Size; any other type throws
        // ClassCastException here.
        final Camera.Size size = (Camera.Size)o;
        new StringBuilder("Started camera preview ").append(size.width).append(" x ").append(size.height);
        CameraPreviewView.updatePreviewTransform(this.preview, this.preview.viewWidth, this.preview.viewHeight, size.width, size.height);
        synchronized (this) {
            if (this.preview.previewReadyListener != null) {
                this.preview.previewReadyListener.onPreviewReady();
            }
        }
    }

    @Override
    public final void onError(final Exception ex) {
        synchronized (this) {
            if (this.preview.previewReadyListener != null) {
                final PreviewReadyListener listener = this.preview.previewReadyListener;
            }
        }
        Log.e(CameraPreviewView.TAG, ex.getMessage(), ex);
    }
}
