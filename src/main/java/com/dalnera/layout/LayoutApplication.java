package com.dalnera.layout;

import android.app.Application;

import com.dalnera.common.api.RequestScheduler;
import com.dalnera.common.app.AppContext;
import com.dalnera.common.imageloader.ImageLoader;
import com.dalnera.common.network.http.HttpStack;
import com.dalnera.layout.export.LayoutHttpClientFactory;

/** The app's Application: keeps itself as the app-wide context, installs its HTTP stack, then lets the app set up. */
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
        HttpStack httpStack = (HttpStack) new LayoutHttpClientFactory().get();
        RequestScheduler.httpStack = httpStack;
        ImageLoader.getInstance().config.httpStack = httpStack;
        onLayoutReady();
    }

    public abstract void onLayoutReady();
}
