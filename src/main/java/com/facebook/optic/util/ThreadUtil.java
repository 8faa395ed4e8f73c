package com.facebook.optic.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil
{
    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(final Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postDelayed(final Runnable runnable, final long delayMs) {
        mainHandler().postDelayed(runnable, delayMs);
    }

    public static void cancel(final Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }
}
