package com.facebook.optic;

import java.util.List;

final class ZoomController
{
    final CameraController cameraController;
    final List<Integer> zoomRatios;

    ZoomController(final CameraController cameraController, final List<Integer> zoomRatios) {
        this.cameraController = cameraController;
        this.zoomRatios = zoomRatios;
    }
}
