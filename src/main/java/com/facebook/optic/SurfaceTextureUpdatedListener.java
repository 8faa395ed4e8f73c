package com.facebook.optic;

public interface SurfaceTextureUpdatedListener
{
    void onSurfaceTextureUpdated();
}
