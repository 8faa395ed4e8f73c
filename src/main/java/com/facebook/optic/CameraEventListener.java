package com.facebook.optic;

import android.hardware.Camera;

public interface CameraEventListener
{
    void onPreviewSize(final CameraParameters p0, final int p1, final int p2);
    
    void onPictureSize(final CameraParameters p0, final Camera.Size p1, final Camera.Size p2);
}
