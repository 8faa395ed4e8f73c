package com.dalnera.layout;

import com.dalnera.common.analytics.AnalyticsSource;

final class LayoutFbnsLoggingSource implements AnalyticsSource {
    final LayoutFbnsLoggingService service;

    LayoutFbnsLoggingSource(LayoutFbnsLoggingService service) {
        this.service = service;
    }

    @Override
    public final String getModuleName() {
        return "layout_fbns_logging_service";
    }
}
