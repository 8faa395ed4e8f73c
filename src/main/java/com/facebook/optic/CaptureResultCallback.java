package com.facebook.optic;

import android.os.SystemClock;
import android.util.Log;

/** Hands a TakePhotoCallable's {jpeg, rotation} on to a PhotoCallback. */
public final class CaptureResultCallback implements ResultCallback
{
    final CameraController controller;
    final long startTimeMs;
    final PhotoCallback listener;

    public CaptureResultCallback(final CameraController controller, final long startTimeMs, final PhotoCallback listener) {
        this.controller = controller;
        this.startTimeMs = startTimeMs;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(final Object o) {
        final Object[] result = (Object[]) o;
        Log.d(CameraPreviewView.TAG, "Photo taken in " + (SystemClock.elapsedRealtime() - this.startTimeMs) + " ms");
        this.listener.onPhotoTaken(result[0], result[1]);
    }

    @Override
    public final void onError(final Exception ex) {
        this.listener.onError(ex);
    }
}
