package com.facebook.rti.mqtt.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the scheduler's callback when its alarm goes off.
 */
final class AlarmReceiver extends BroadcastReceiver {

	final AlarmScheduler scheduler;

	AlarmReceiver(AlarmScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Runnable callback = scheduler.callback;
		if (intent != null && scheduler.action.equals(intent.getAction()) && callback != null) {
			callback.run();
		}
	}
}
