package com.facebook.optic;

import android.hardware.Camera;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Takes a JPEG turned upright for the device's orientation and restarts the preview; returns {jpeg bytes, rotation}. */
public final class TakePhotoCallable implements Callable<Object[]>
{
    final CameraController controller;

    public TakePhotoCallable(final CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final Object[] call() throws Exception {
        if (!controller.isOpen()) {
            throw new CameraStateException(controller, "Failed to take photo: camera is not open.");
        }
        controller.busy = true;
        try {
            final int rotation = controller.getJpegRotation();
            final CameraParameters cameraParameters = CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing));
            synchronized (cameraParameters) {
                cameraParameters.parameters.setRotation(rotation);
                cameraParameters.apply(false);
            }
            final byte[][] jpeg = new byte[1][];
            final CountDownLatch taken = new CountDownLatch(1);
            controller.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, final Camera camera) {
                    jpeg[0] = data;
                    taken.countDown();
                }
            });
            taken.await();
            controller.camera.startPreview();
            controller.previewActive = true;
            return new Object[] { jpeg[0], rotation };
        } finally {
            controller.busy = false;
        }
    }
}
