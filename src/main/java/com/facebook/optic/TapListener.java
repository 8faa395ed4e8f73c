/*
 * Turns a single tap on the camera preview into tap-to-focus and tap-to-meter requests. The touch
 * point is mapped through the preview's touchMatrix into camera area coordinates. A small square
 * around that point becomes the only focus or metering area, and the parameters are applied
 * through the shared CameraController. For focus, it switches to auto mode and notifies the focus
 * listener. It then cancels any pending reset task and any running auto-focus, and starts a new
 * auto-focus whose callback receives the tap point and parameters.
 */
package com.facebook.optic;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.optic.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

final class TapListener extends GestureDetector.SimpleOnGestureListener
{
    final CameraPreviewView preview;

    private TapListener(final CameraPreviewView preview) {
        this.preview = preview;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    TapListener(final CameraPreviewView preview, final byte ignored) {
        this(preview);
    }

    @Override
    public final boolean onDown(final MotionEvent motionEvent) {
        // Returning true from onDown lets GestureDetector go on to deliver the later tap callbacks
        // for this gesture.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent motionEvent) {
        boolean handled = false;
        final CameraController controller = CameraController.getInstance();
        // Every condition must hold: previewing, not busy, at least one tap feature enabled and
        // supported, and a touch matrix present; otherwise the tap is reported as unhandled.
        if (controller.isPreviewing() && !controller.busy && (this.preview.focusOnTapEnabled || this.preview.meteringOnTapEnabled) && (CameraPreviewView.isFocusAreaSupported() || CameraPreviewView.isMeteringAreaSupported()) && this.preview.touchMatrix != null) {
            final float[] points = { motionEvent.getX(), motionEvent.getY() };
            this.preview.touchMatrix.mapPoints(points);
            handled = false;
            if (this.preview.focusOnTapEnabled) {
                handled = false;
                if (CameraPreviewView.isFocusAreaSupported()) {
                    // The float-to-int casts truncate toward zero.
                    final int focusX = (int)points[0];
                    final int focusY = (int)points[1];
                    if (controller.isOpen()) {
                        // Small area around the tap, clamped to the camera's -1000..1000 area space
                        final Rect rect = new Rect(focusX, focusY, focusX, focusY);
                        // A negative inset grows each side by 30, so a tap mapped to (990, 0)
                        // gives (960, -30, 1020, 30), which the intersect clamps to (960, -30,
                        // 1000, 30).
                        rect.inset(-30, -30);
                        rect.intersect(-1000, -1000, 1000, 1000);
                        final List<Camera.Area> list = new ArrayList<>();
                        list.add(new Camera.Area(rect, 1000));
                        final CameraParameters parameters = CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing));
                        parameters.setFocusAreas(list);
                        // The previous focus mode is saved only when no auto-focus is running, so
                        // repeated taps keep the mode from before the first tap rather than
                        // "auto".
                        if (!controller.autoFocusing) {
                            controller.previousFocusMode = parameters.getFocusMode();
                        }
                        parameters.setFocusMode("auto");
                        controller.applyParameters(false);
                        if (controller.focusResultListener != null) {
                            // The listener first gets CANCELLED with a null point, then FOCUSSING
                            // with the tap point.
                            controller.focusResultListener.onFocusResult(AutoFocusState.CANCELLED, null);
                            controller.focusResultListener.onFocusResult(AutoFocusState.FOCUSSING, new Point(focusX, focusY));
                        }
                        if (controller.focusResetTask != null) {
                            ThreadUtil.cancel(controller.focusResetTask);
                        }
                        // An auto-focus still in progress is cancelled before the new one starts.
                        if (controller.autoFocusing) {
                            controller.camera.cancelAutoFocus();
                            controller.autoFocusing = false;
                        }
                        controller.autoFocusing = true;
                        controller.camera.autoFocus(new AutoFocusCallback(controller, focusX, focusY, parameters));
                    }
                    // The tap counts as handled whenever focus areas are supported, even if the
                    // camera was closed.
                    handled = true;
                }
            }
            final boolean handledFocus = handled;
            if (this.preview.meteringOnTapEnabled) {
                handled = handledFocus;
                if (CameraPreviewView.isMeteringAreaSupported()) {
                    final int meterX = (int)points[0];
                    final int meterY = (int)points[1];
                    if (controller.isOpen()) {
                        // Metering uses the same mapped point and the same clamped 60-by-60 square
                        // with weight 1000, applied as a separate parameter update.
                        final Rect rect = new Rect(meterX, meterY, meterX, meterY);
                        rect.inset(-30, -30);
                        rect.intersect(-1000, -1000, 1000, 1000);
                        final List<Camera.Area> list = new ArrayList<>();
                        list.add(new Camera.Area(rect, 1000));
                        CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing)).setMeteringAreas(list);
                        controller.applyParameters(false);
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }
}
