/*
 * When the preview reports success, it hooks a PreviewUpdateCallback, built around this object, to
 * the preview's surface-texture updates; errors are ignored.
 */
package com.dalnera.layout.camera;

import com.facebook.optic.ResultCallback;

public final class PreviewReadyCallback implements ResultCallback {
    final CameraPanel panel;

    public PreviewReadyCallback(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onSuccess(Object result) {
        this.panel.cameraPreview.setOnSurfaceTextureUpdatedListener(new PreviewUpdateCallback(this));
    }

    @Override
    public final void onError(Exception ex) {
    }
}
