/*
 * Wraps a PhotoCallback so a captured JPEG reaches the caller together with the geometry needed to
 * map it onto the on-screen preview. That geometry is the picture rectangle from the camera
 * parameters, the controller's preview rectangle, the view's own bounds and the rotation.
 */
package com.facebook.optic;

import android.graphics.Rect;

public final class PreviewPhotoCallback implements PhotoCallback
{
    final CameraPreviewView preview;
    final PhotoCallback callback;

    public PreviewPhotoCallback(final CameraPreviewView preview, final PhotoCallback callback) {
        this.preview = preview;
        this.callback = callback;
    }

    @Override
    public final void onPhotoTaken(final Object jpeg, final Object rotation) {
        // The untyped arguments must be a byte array and an Integer; any other type throws
        // ClassCastException.
        final byte[] data = (byte[])jpeg;
        final Integer orientation = (Integer)rotation;
        final CameraController controller = CameraController.getInstance();
        // If the camera has closed by the time the photo arrives, this throws instead of reporting
        // through onError.
        if (!controller.isOpen()) {
            throw new CameraStateException(controller, "Failed to get picture rect.");
        }
        final Rect pictureRect = CameraParameters.forCamera(controller.camera, CameraController.getCameraId(controller.cameraFacing)).getPictureRect();
        final Rect previewRect = controller.getPreviewRect();
        // The view rectangle starts at the origin and uses the preview's size at the moment the
        // photo arrives.
        final Rect viewRect = new Rect(0, 0, this.preview.getWidth(), this.preview.getHeight());
        this.callback.onPhotoTaken(data, new PictureInfo(pictureRect, previewRect, viewRect, orientation));
    }

    @Override
    public final void onError(final Exception ex) {
        this.callback.onError(ex);
    }
}
