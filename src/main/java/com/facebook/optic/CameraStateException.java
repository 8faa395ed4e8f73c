package com.facebook.optic;

public final class CameraStateException extends RuntimeException
{
    final CameraController camera;

    public CameraStateException(final CameraController camera, final String s) {
        super(s);
        this.camera = camera;
    }
}
