/*
 * Under the parameters' lock, applies pending camera parameters if the camera still exists, then
 * clears the pending state.
 */
package com.facebook.optic;

final class ReleaseRunnable implements Runnable
{
    final CameraParameters parameters;

    ReleaseRunnable(final CameraParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public final void run() {
        synchronized (this.parameters) {
            if (this.parameters.cameraRef.get() != null) {
                this.parameters.apply(false);
            }
            // The pending state is cleared whether or not the camera reference was still alive.
            CameraParameters.clearPendingApply(this.parameters);
        }
    }
}
