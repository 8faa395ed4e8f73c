package com.facebook.optic;

public interface ResultCallback
{
    void onSuccess(final Object result);

    void onError(final Exception ex);
}
