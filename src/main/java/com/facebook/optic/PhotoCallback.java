package com.facebook.optic;

public interface PhotoCallback
{
    void onPhotoTaken(final Object p0, final Object p1);

    void onError(final Exception p0);
}
