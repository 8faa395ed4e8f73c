package com.facebook.optic;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;

import java.util.concurrent.FutureTask;

/** The one camera of the app and its state; camera work runs on TaskRunner's thread. */
public final class CameraController
{
    private static final CameraController instance = new CameraController();
    public Camera camera;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public FutureTask openTask;
    public FutureTask initTask;
    volatile boolean busy;
    volatile boolean autoFocusing;
    boolean orientationLocked;
    public volatile boolean previewActive;
    public boolean captureGated;
    public boolean captureReady;
    volatile int deviceOrientation;
    int displayOrientation;
    String previousFocusMode;
    FocusResultListener focusResultListener;
    Runnable focusResetTask;
    ZoomController zoomController;
    ZoomCallback zoomCallback;

    public static CameraController getInstance() {
        return instance;
    }

    static int getCameraId(final int facing) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    public boolean isOpen() {
        return this.camera != null;
    }

    public boolean isPreviewing() {
        return isOpen() && this.previewActive;
    }

    public boolean canTakePhoto() {
        return isPreviewing() && !this.busy;
    }

    Rect getPreviewRect() {
        final Camera.Size size = CameraParameters.forCamera(this.camera, getCameraId(this.cameraFacing)).parameters.getPreviewSize();
        return new Rect(0, 0, size.width, size.height);
    }

    void applyParameters(final boolean deferred) {
        CameraParameters.forCamera(this.camera, getCameraId(this.cameraFacing)).apply(deferred);
    }

    boolean isZoomSupported() {
        return isOpen() && CameraParameters.forCamera(this.camera, getCameraId(this.cameraFacing)).isZoomSupported();
    }

    /** Turns the preview to the display's rotation (a Surface.ROTATION_ value). */
    void setDisplayRotation(final int displayRotation) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCameraId(this.cameraFacing), info);
        final int degrees = displayRotation == Surface.ROTATION_90 ? 90 : displayRotation == Surface.ROTATION_180 ? 180 : displayRotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            this.displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        this.camera.setDisplayOrientation(this.displayOrientation);
    }

    /** The rotation a JPEG taken now needs to stand upright, from the device's orientation. */
    int getJpegRotation() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCameraId(this.cameraFacing), info);
        final int orientation = this.deviceOrientation == -1 ? 0 : (this.deviceOrientation + 45) / 90 * 90 % 360;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }
}
