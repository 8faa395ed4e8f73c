/*
 * Gives analytics the owning report task's reporter device name as module name, read fresh on
 * every call.
 */
package com.dalnera.common.device;

import com.dalnera.common.analytics.AnalyticsSource;

final class DeviceInfoNameProvider implements AnalyticsSource {
	final DeviceInfoReportTask owner;

	DeviceInfoNameProvider(DeviceInfoReportTask reportTask) {
		this.owner = reportTask;
	}

	@Override
	public final String getModuleName() {
		return this.owner.reporter.deviceName;
	}
}
