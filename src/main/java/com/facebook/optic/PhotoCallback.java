package com.facebook.optic;

public interface PhotoCallback
{
    void onPhotoTaken(final Object jpeg, final Object info);

    void onError(final Exception ex);
}
