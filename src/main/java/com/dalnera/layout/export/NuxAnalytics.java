package com.dalnera.layout.export;

import android.content.Context;

import com.dalnera.common.analytics.AnalyticsEvent;
import com.dalnera.common.analytics.AnalyticsSource;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics: each event goes out as an AnalyticsEvent with the device id ("pk"), and,
 * until cleared, the event that caused the last screen change ("source"). Logs every mode change.
 */
public final class NuxAnalytics implements AnalyticsSource {
    public final LayoutEventBus eventBus;
    private final String deviceId;
    public String pendingSource;

    public NuxAnalytics(Context context, String deviceId) {
        this.deviceId = deviceId;
        this.eventBus = LayoutServices.getForContext(context).getEventBus();
        this.eventBus.register(this);
    }

    @Override
    public final String getModuleName() {
        return "layout";
    }

    public final void logEvent(String name, Map<String, Object> extras) {
        AnalyticsEvent event = AnalyticsEvent.create(name, this).addExtra("pk", deviceId);
        if (pendingSource != null) {
            event.addExtra("source", pendingSource);
        }
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                event.addExtra(extra.getKey(), extra.getValue());
            }
        }
        event.log();
    }

    public final void logAction(String action) {
        logEvent(action, null);
    }

    public final void logModeChange(ModeChangeEvent<?> event) {
        pendingSource = event.payload != null ? event.payload.getClass().getSimpleName() : null;
        Map<String, Object> extras = new HashMap<>();
        extras.put("from", String.valueOf(event.previousMode));
        extras.put("to", String.valueOf(event.currentMode));
        logEvent("mode_change", extras);
    }

    @Subscribe
    public void onEvent(ModeChangeEvent<?> event) {
        logModeChange(event);
    }
}
