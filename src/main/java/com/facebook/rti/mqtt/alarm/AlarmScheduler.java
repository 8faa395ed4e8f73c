/*
 * Schedules one wake-up alarm at a time through AlarmManager, using a broadcast intent whose
 * action is unique to the scheduler's name and the app's package. Call start first: it stores the
 * callback and registers an AlarmReceiver for that action on the given Handler. Then scheduleAlarm
 * or ensureScheduled arms the alarm, and cancelAlarm or stop disarms it. Every public method is
 * synchronized, so the alarmScheduled and receiverRegistered flags change under one lock.
 */
package com.facebook.rti.mqtt.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.common.compat.alarm.AlarmManagerCompat;
import com.facebook.common.logging.AppLogger;
import com.facebook.rti.common.analytics.EventParams;
import com.facebook.rti.common.time.MonotonicClock;

public class AlarmScheduler {

	/**
	 * The full action is this prefix plus the name plus, when known, "." and the package name.
	 */
	public static final String ACTION_PREFIX = AlarmScheduler.class
		.getCanonicalName() + ".ACTION_ALARM.";

	public final String action;

	private final BroadcastReceiver receiver;

	private final PendingIntent pendingIntent;

	private final Context context;

	private final AlarmManager alarmManager;

	private final MonotonicClock clock;

	private final int sdkVersion;

	private final Handler handler;

	private final IntervalProvider intervalProvider;

	private final AppLogger logger;

	/**
	 * Set when an alarm is armed and cleared by cancelAlarm or by a failed attempt, so repeated
	 * schedule calls never arm a second alarm.
	 */
	private boolean alarmScheduled;

	private boolean receiverRegistered;

	volatile Runnable callback;

	public AlarmScheduler(Context context, String name, MonotonicClock clock,
		AlarmManager alarmManager, Handler handler,
		IntervalProvider intervalProvider, AppLogger logger) {

		this.context = context;
		
		StringBuilder actionBuilder = new StringBuilder(ACTION_PREFIX).append(name);

		String packageName = context.getPackageName();
		// Adding the package keeps the action distinct between apps that create a scheduler with
		// the same name.
		if (!TextUtils.isEmpty(packageName)) {
			actionBuilder.append('.').append(packageName);
		}
		
		this.action = actionBuilder.toString();

		this.alarmManager = alarmManager;

		this.clock = clock;

		this.sdkVersion = Build.VERSION.SDK_INT;

		this.handler = handler;

		this.intervalProvider = intervalProvider;

		this.logger = logger;

		this.receiver = new AlarmReceiver(this);

		final Intent intent = new Intent(action);
		// Restricting the intent to this package means only this app's receiver gets the
		// broadcast.
		intent.setPackage(this.context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for this action
		// each time, so cancelAlarm removes the alarm scheduleAlarm set.
		pendingIntent = PendingIntent.getBroadcast(this.context, 0,
			intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public final synchronized void start(Runnable callback) {
		// A second start while a callback is held is ignored, so the receiver is registered at
		// most once.
		if (this.callback == null) {
			this.callback = callback;
			this.context.registerReceiver(receiver, new IntentFilter(action),
				null, handler);
			receiverRegistered = true;
		}
	}

	public final synchronized void stop() {
		
		// The alarm is cancelled before the callback is cleared and the receiver is removed.
		cancelAlarm();
		this.callback = null;
		
		if (receiverRegistered) {
			receiverRegistered = false;
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			try {
				this.context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// Ignored, we don't really care
			}
		}
	}

	public final synchronized void ensureScheduled() {
		if (!alarmScheduled) {
			scheduleAlarm();
		}
	}

	public final synchronized void scheduleAlarm() {
		if (!alarmScheduled) {
			long interval = intervalProvider.getIntervalSeconds();
			// Sixty seconds of padding is added and the total is converted to milliseconds, e.g.
			// 900 s becomes (900 + 60) * 1000 = 960000 ms.
			interval = (interval + 60) * 1000;

			alarmScheduled = true;
			long nextFireTime = clock.now();
			try {
				nextFireTime += interval;
				if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
					AlarmManagerCompat.setAlarm(alarmManager, nextFireTime, pendingIntent);
				} else {
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						nextFireTime, pendingIntent);
				}
			} catch (Throwable t) {
				// Resetting the flag lets a later call try again after the failure is logged.
				alarmScheduled = false;
				logger.logEvent("mqtt_alarm_failed", EventParams.of("error", t.toString()));
			}
		}
	}

	public final synchronized void cancelAlarm() {
		if (alarmScheduled) {
			alarmScheduled = false;
			try {
				// The flag is already cleared, so a SecurityException here still leaves the
				// scheduler treating the alarm as gone.
				this.alarmManager.cancel(pendingIntent);
			} catch (SecurityException e) {
				// Ignored
			}
		}
	}
}
