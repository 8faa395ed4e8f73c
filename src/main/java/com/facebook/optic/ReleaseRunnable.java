package com.facebook.optic;

final class ReleaseRunnable implements Runnable
{
    final CameraParameters camera;

    ReleaseRunnable(final CameraParameters camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final CameraParameters camera = this.camera;
        synchronized (camera) {
            if (this.camera.cameraRef.get() != null) {
                this.camera.apply(false);
            }
            CameraParameters.clearPendingApply(this.camera);
        }
    }
}
