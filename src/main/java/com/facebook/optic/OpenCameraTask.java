package com.facebook.optic;

import android.hardware.Camera;

import java.util.List;
import java.util.concurrent.Callable;

/** Opens the camera if it is closed, sets it up for the view and starts the preview once the view has its texture. */
public final class OpenCameraTask implements Callable<Camera.Size>
{
    final CameraController controller;
    final CameraSettings settings;

    public OpenCameraTask(final CameraController controller, final CameraSettings settings) {
        this.controller = controller;
        this.settings = settings;
    }

    @Override
    public final Camera.Size call() throws Exception {
        if (!controller.isOpen()) {
            controller.cameraFacing = this.settings.cameraFacing;
            controller.camera = Camera.open(CameraController.getCameraId(controller.cameraFacing));
        }
        final CameraParameters cameraParameters = CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing));
        final Camera.Size previewSize;
        synchronized (cameraParameters) {
            final Camera.Parameters parameters = cameraParameters.parameters;
            final float viewRatio = (float) Math.max(this.settings.width, this.settings.height) / Math.max(1, Math.min(this.settings.width, this.settings.height));
            final Camera.Size best = bestSize(parameters.getSupportedPreviewSizes(), viewRatio);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            final Camera.Size picture = bestSize(parameters.getSupportedPictureSizes(), (float) parameters.getPreviewSize().width / parameters.getPreviewSize().height);
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            cameraParameters.apply(false);
            previewSize = parameters.getPreviewSize();
            controller.zoomController = new ZoomController(controller, parameters.isZoomSupported() ? parameters.getZoomRatios() : null);
        }
        controller.setDisplayRotation(this.settings.displayRotation);
        if (this.settings.surfaceTexture != null) {
            controller.camera.setPreviewTexture(this.settings.surfaceTexture);
            controller.camera.startPreview();
            controller.previewActive = true;
        }
        return previewSize;
    }

    // The size whose aspect ratio (long side over short side) is nearest the wanted one, the larger of equals.
    private static Camera.Size bestSize(final List<Camera.Size> sizes, final float ratio) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes != null) {
            for (final Camera.Size size : sizes) {
                final float diff = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - ratio);
                if (best == null || diff < bestDiff - 0.01f || (diff < bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = Math.min(diff, bestDiff);
                }
            }
        }
        return best;
    }
}
