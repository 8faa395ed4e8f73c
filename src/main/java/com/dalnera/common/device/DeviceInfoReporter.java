/*
 * Throttles device-info reporting: the last report time is kept in private shared preferences, and
 * when more than 12 hours have passed, a report task is handed to the shared background executor.
 * The task is built with this reporter, and the collector and device name are package-private so
 * code in the same package can read them.
 */
package com.dalnera.common.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnera.common.appstate.listener.AppStateListener;
import com.dalnera.common.threading.background.BackgroundExecutor;

import java.util.Date;

public final class DeviceInfoReporter implements AppStateListener {
	private final Context context;

	final DeviceInfoCollector collector;

	final String deviceName;

	private final Runnable reportTask = new DeviceInfoReportTask(this);

	private final SharedPreferences prefs;

	public DeviceInfoReporter(Context context, String deviceName) {
		// Keeps the application context rather than the caller's, so the reporter does not hold a
		// shorter-lived context.
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences("deviceinfoprefs", Context.MODE_PRIVATE);
		this.deviceName = deviceName;
		this.collector = new DeviceInfoCollector(this.context);
	}

	@Override
	public final void onIdle() {
	}

	@Override
	public final void reportDeviceInfo() {
		if (this.prefs != null) {
			// The default of 0 makes the first call report, since any current time exceeds 0 +
			// 43200000.
			long lastReported = this.prefs.getLong("device_info_last_reported_time", 0);
			long dateNow = new Date().getTime();
			// Report at most once every 12 hours.
			if (dateNow > lastReported + 43200000) {
				BackgroundExecutor.getInstance().execute(this.reportTask);
				// The time is stored right after scheduling, not after the task ends, so a failed
				// report still waits 12 hours.
				this.prefs.edit().putLong("device_info_last_reported_time", dateNow).apply();
			}
		}
	}
}
