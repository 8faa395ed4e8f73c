package com.facebook.optic;

public final class CameraException extends RuntimeException
{
    final CameraParameters camera;

    public CameraException(final CameraParameters camera, final String s) {
        super(s);
        this.camera = camera;
    }
}
