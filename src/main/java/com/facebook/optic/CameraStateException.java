package com.facebook.optic;

public final class CameraStateException extends RuntimeException
{
    final CameraController controller;

    public CameraStateException(final CameraController controller, final String message) {
        super(message);
        this.controller = controller;
    }
}
