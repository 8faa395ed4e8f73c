/*
 * Callback for camera setup, told the chosen preview dimensions and the selected preview and
 * picture sizes.
 */
package com.facebook.optic;

import android.hardware.Camera;

public interface CameraEventListener
{
    void onPreviewSize(final CameraParameters parameters, final int width, final int height);
    
    void onPictureSize(final CameraParameters parameters, final Camera.Size previewSize, final Camera.Size pictureSize);
}
