package com.facebook.optic;

public interface CameraInitialisedCallback
{
    void onCameraInitialised();
}
