/*
 * Takes one photo for CameraPanel. The capture runs as a task, and its result reaches a new
 * PhotoCaptureCallback, wrapped in a PreviewPhotoCallback. If the camera cannot take a photo now,
 * the same listener gets an error, so PhotoCaptureCallback.onError decides whether to retry.
 */
package com.dalnera.layout.camera;

import android.os.SystemClock;

import com.facebook.optic.CameraController;
import com.facebook.optic.CameraStateException;
import com.facebook.optic.CameraPreviewView;
import com.facebook.optic.CaptureResultCallback;
import com.facebook.optic.PhotoCallback;
import com.facebook.optic.PreviewPhotoCallback;
import com.facebook.optic.TakePhotoCallable;
import com.facebook.optic.tasks.TaskRunner;

import java.util.concurrent.FutureTask;

final class CaptureRunnable implements Runnable {
    final CameraPanel panel;

    CaptureRunnable(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        CameraPreviewView preview = this.panel.cameraPreview;
        // A new callback for each run stores the panel's current session, so a cancel between
        // capture and result makes the result ignored.
        PhotoCaptureCallback callback = new PhotoCaptureCallback(this);
        CameraController camera = CameraController.getInstance();
        PhotoCallback listener = new PreviewPhotoCallback(preview, callback);
        // A capture already underway is reported as busy instead of starting a second one.
        if (camera.canTakePhoto()) {
            // With gating off the capture goes ahead; with gating on it waits until the camera is
            // marked ready.
            if (!camera.captureGated || camera.captureReady) {
                camera.previewActive = false;
                FutureTask future = new FutureTask<>(new TakePhotoCallable(camera));
                // The start time is passed along with the result callback.
                long startTimeMs = SystemClock.elapsedRealtime();
                TaskRunner.submit(future, new CaptureResultCallback(camera, startTimeMs, listener));
                return;
            }
            listener.onError(new CameraStateException(camera, "Camera not ready"));
            return;
        }
        listener.onError(new CameraStateException(camera, "Busy taking photo"));
    }
}
