package com.dalnera.layout;

import com.dalnera.common.analytics.AnalyticsSource;

final class AnalyticsSourceProvider implements AnalyticsSource {
    final InstallReferrerReceiver receiver;

    AnalyticsSourceProvider(InstallReferrerReceiver installReferrerReceiver) {
        this.receiver = installReferrerReceiver;
    }

    @Override
    public final String getModuleName() {
        return "layout";
    }
}
