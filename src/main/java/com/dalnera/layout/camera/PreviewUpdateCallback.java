/*
 * Fires on the first preview frame: it unregisters itself so it runs only once, then fades the
 * dimming overlay from 0.85 alpha to clear and hides it, revealing the live preview.
 */
package com.dalnera.layout.camera;

import com.facebook.optic.SurfaceTextureUpdatedListener;
import com.dalnera.layout.ui.ViewAnimator;

final class PreviewUpdateCallback implements SurfaceTextureUpdatedListener {
    final PreviewReadyCallback readyCallback;

    PreviewUpdateCallback(PreviewReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public final void onSurfaceTextureUpdated() {
        this.readyCallback.panel.cameraPreview.setOnSurfaceTextureUpdatedListener(null);
        ViewAnimator animator = ViewAnimator.forView(this.readyCallback.panel.previewFader).reset().alpha(0.85f, 0.0f);
        animator.endVisibility = 4;
        animator.start();
    }
}
