package com.dalnera.common.device;

import com.dalnera.common.analytics.AnalyticsEvent;

import java.util.Map;

final class DeviceInfoReportTask implements Runnable {
	final DeviceInfoReporter reporter;

	DeviceInfoReportTask(DeviceInfoReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public final void run() {
		AnalyticsEvent event = AnalyticsEvent.create("device_info", new DeviceInfoNameProvider(this));
		for (Map.Entry<String, Object> entry : this.reporter.collector.collect().entrySet()) {
			event.addExtra(entry.getKey(), entry.getValue());
		}
		event.log();
	}
}
