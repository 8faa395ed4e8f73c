package com.dalnera.layout;

import android.app.Application;

import com.dalnera.common.app.AppContext;

/** The app's Application: keeps itself as the app-wide context, then lets the app set up. */
public abstract class LayoutApplication extends Application {
    private static LayoutApplication instance;

    public static LayoutApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.context = this;
        onLayoutReady();
    }

    public abstract void onLayoutReady();
}
