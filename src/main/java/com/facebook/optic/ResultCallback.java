package com.facebook.optic;

public interface ResultCallback
{
    void onSuccess(final Object p0);

    void onError(final Exception p0);
}
