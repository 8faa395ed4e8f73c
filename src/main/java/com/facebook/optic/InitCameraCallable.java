package com.facebook.optic;

import java.util.concurrent.Callable;

/** Puts the camera back in its initial state: preview stopped, camera released. */
public final class InitCameraCallable implements Callable<Void>
{
    final CameraController controller;

    public InitCameraCallable(final CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final Void call() {
        if (controller.isOpen()) {
            controller.previewActive = false;
            controller.camera.stopPreview();
            controller.camera.release();
            controller.camera = null;
            controller.zoomController = null;
        }
        CameraParameters.clearCache();
        return null;
    }
}
