package com.facebook.optic;

public interface CameraEventListener
{
    void onPreviewSize(final CameraParameters p0, final int p1, final int p2);
    
    void onPictureSize(final CameraParameters p0, final CameraSize p1, final CameraSize p2);
}
