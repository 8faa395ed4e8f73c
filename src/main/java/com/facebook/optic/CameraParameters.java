package com.facebook.optic;

import android.graphics.Rect;
import android.hardware.Camera;

import com.facebook.optic.util.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One open camera's parameters, read once; setters change the copy and apply it on the main thread soon after. */
public final class CameraParameters
{
    private static final Map<Integer, CameraParameters> cache = new HashMap<>();
    final WeakReference<Camera> cameraRef;
    final Camera.Parameters parameters;
    private boolean applyPending;

    private CameraParameters(final Camera camera) {
        this.cameraRef = new WeakReference<>(camera);
        this.parameters = camera.getParameters();
    }

    static synchronized CameraParameters forCamera(final Camera camera, final int cameraId) {
        CameraParameters cameraParameters = cache.get(cameraId);
        if (cameraParameters == null || cameraParameters.cameraRef.get() != camera) {
            cameraParameters = new CameraParameters(camera);
            cache.put(cameraId, cameraParameters);
        }
        return cameraParameters;
    }

    static synchronized void clearCache() {
        cache.clear();
    }

    /** Sets the parameters on the camera now, or, deferred, once from the main thread for all changes made till then. */
    synchronized void apply(final boolean deferred) {
        if (!deferred) {
            final Camera camera = this.cameraRef.get();
            if (camera != null) {
                camera.setParameters(this.parameters);
            }
        } else if (!this.applyPending) {
            this.applyPending = true;
            ThreadUtil.post(new ReleaseRunnable(this));
        }
    }

    static void clearPendingApply(final CameraParameters cameraParameters) {
        cameraParameters.applyPending = false;
    }

    synchronized Rect getPictureRect() {
        final Camera.Size size = this.parameters.getPictureSize();
        return new Rect(0, 0, size.width, size.height);
    }

    synchronized int getZoom() {
        return this.parameters.getZoom();
    }

    synchronized int getMaxZoom() {
        return this.parameters.getMaxZoom();
    }

    synchronized boolean isZoomSupported() {
        return this.parameters.isZoomSupported();
    }

    synchronized boolean isSmoothZoomSupported() {
        return this.parameters.isSmoothZoomSupported();
    }

    synchronized void setZoom(final int zoom) {
        this.parameters.setZoom(zoom);
        apply(true);
    }

    synchronized String getFocusMode() {
        return this.parameters.getFocusMode();
    }

    synchronized void setFocusMode(final String focusMode) {
        this.parameters.setFocusMode(focusMode);
        apply(true);
    }

    synchronized void setFocusAreas(final List<Camera.Area> areas) {
        this.parameters.setFocusAreas(areas);
        apply(true);
    }

    synchronized void setMeteringAreas(final List<Camera.Area> areas) {
        this.parameters.setMeteringAreas(areas);
        apply(true);
    }
}
