/*
 * Maps a pinch gesture on the camera preview to a camera zoom index. At the start of a scale it
 * checks that the controller is not busy and that zoom is enabled and supported. It then stops the
 * parent view from taking the touches and records the starting zoom, the maximum zoom and the
 * finger span. Each scale event turns the span change since then into a clamped zoom index,
 * applied as a smooth zoom or as a direct parameter change. ScaleGestureDetector calls onScale
 * only after onScaleBegin returned true, so the recorded values always belong to the current
 * gesture.
 */
package com.facebook.optic;

import android.hardware.Camera;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    /**
     * The next three fields are captured in onScaleBegin and reused by every onScale of the same
     * gesture.
     */
    private int maxZoom;
    private float startSpan;
    private int startZoom;
    final CameraPreviewView preview;

    private ZoomGestureListener(final CameraPreviewView preview) {
        this.preview = preview;
    }

    ZoomGestureListener(final CameraPreviewView preview, final byte ignored) {
        this(preview);
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        boolean handled = false;
        // Returning false here makes the detector skip the scale events for this gesture.
        if (CameraController.getInstance().busy || !this.preview.pinchZoomEnabled || !CameraController.getInstance().isZoomSupported()) {
            return handled;
        }
        final ViewParent parent = this.preview.getParent();
        if (parent != null) {
            // This keeps a scrolling parent from intercepting the two-finger movement.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        final CameraController controller = CameraController.getInstance();
        if (!controller.isOpen()) {
            // A closed camera throws here rather than declining the gesture.
            throw new CameraStateException(controller, "Failed to get current zoom level");
        }
        this.startZoom = CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing)).getZoom();
        final CameraController controllerForMax = CameraController.getInstance();
        if (!controllerForMax.isOpen()) {
            throw new CameraStateException(controllerForMax, "Failed to get the maximum zoom level");
        }
        this.maxZoom = CameraParameters.forCamera(controllerForMax.camera, CameraController.getCameraId(controllerForMax.cameraFacing)).getMaxZoom();
        // The span is the distance between the fingers in pixels, the baseline for later scale
        // events.
        this.startSpan = scaleGestureDetector.getCurrentSpan();
        if (this.preview.scaleListener != null) {
            final ScaleListener scaleListener = this.preview.scaleListener;
        }
        handled = true;
        return handled;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        boolean handled = false;
        if (!this.preview.pinchZoomEnabled || !CameraController.getInstance().isZoomSupported()) {
            return handled;
        }
        // Span change relative to the view width, scaled to the zoom range
        final int min = Math.min(this.maxZoom, Math.max(0, this.startZoom + (int)((scaleGestureDetector.getCurrentSpan() - this.startSpan) / this.preview.getWidth() * this.maxZoom)));
        final CameraController controller = CameraController.getInstance();
        if (!controller.isOpen()) {
            throw new CameraStateException(controller, "Failed to set zoom level");
        }
        final ZoomController zoom = controller.zoomController;
        if (!zoom.cameraController.isOpen()) {
            throw new CameraStateException(zoom.cameraController, "Zoom controller failed to set the zoom level.");
        }
        final CameraParameters parameters = CameraParameters.forCamera(zoom.cameraController.camera, CameraController.getCameraId(zoom.cameraController.cameraFacing));
        // Smooth zoom is used when supported; otherwise the zoom index is written straight to the
        // parameters.
        if (parameters.isSmoothZoomSupported()) {
            zoom.cameraController.camera.startSmoothZoom(min);
        }
        else {
            parameters.setZoom(min);
            if (zoom.cameraController.zoomCallback != null) {
                final ZoomCallback zoomCallback = zoom.cameraController.zoomCallback;
                final int zoomRatio = zoom.zoomRatios.get(min);
                final int maxZoomRatio = zoom.zoomRatios.get(zoom.zoomRatios.size() - 1);
                final Camera camera = zoom.cameraController.camera;
            }
        }
        handled = true;
        return handled;
    }

    @Override
    public final void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
        if (this.preview.scaleListener != null) {
            final ScaleListener scaleListener = this.preview.scaleListener;
        }
    }
}
