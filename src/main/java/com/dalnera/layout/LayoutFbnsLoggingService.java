package com.dalnera.layout;

import android.app.IntentService;
import android.content.Intent;

import com.dalnera.common.analytics.AnalyticsEvent;
import com.dalnera.common.deviceid.DeviceIdProvider;

public class LayoutFbnsLoggingService extends IntentService {
    private final String userId;

    public LayoutFbnsLoggingService() {
        super("LayoutFbnsLoggingService");
        this.userId = DeviceIdProvider.getInstance().getDeviceId(LayoutApplication.getInstance());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("DISMISS_NOTIF".equals(intent.getAction())) {
            AnalyticsEvent event = AnalyticsEvent.create("layout_push_dismissed", new LayoutFbnsLoggingSource(this));
            event.addExtra("pk", this.userId);
            event.log();
        }
    }
}
