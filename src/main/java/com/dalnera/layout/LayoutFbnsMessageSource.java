package com.dalnera.layout;

import com.dalnera.common.analytics.AnalyticsSource;

final class LayoutFbnsMessageSource implements AnalyticsSource {
    final LayoutFbnsMessageHandler handler;

    LayoutFbnsMessageSource(LayoutFbnsMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final String getModuleName() {
        return "layout_fbns_message_handler";
    }
}
