package com.facebook.optic;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/** What a camera open needs from the view: facing, the preview's texture and size, the display rotation. */
public final class CameraSettings
{
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public SurfaceTexture surfaceTexture;
    public int width;
    public int height;
    public int displayRotation;
}
