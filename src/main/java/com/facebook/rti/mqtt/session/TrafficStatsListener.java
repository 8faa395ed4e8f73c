/*
 * Feeds message and byte traffic reports from the connection into the client's traffic counter
 * under its counterTag. Each increment carries a direction key, "s" for sent or "r" for received,
 * and a unit key, "c" for message count or "b" for bytes. Byte totals are also added to the
 * process-wide TrafficTotals.
 */
package com.facebook.rti.mqtt.session;

import android.text.TextUtils;

import com.facebook.rti.mqtt.common.analytics.ByteCounter;
import com.facebook.rti.mqtt.common.analytics.TrafficCounter;
import com.facebook.rti.stats.traffic.TrafficTotals;

final class TrafficStatsListener implements ByteCounter {
	final MqttClient service;

	TrafficStatsListener(MqttClient service) {
		this.service = service;
	}

	@Override
	public final void onMessageSent() {
		this.service.statsManager.getCounter(TrafficCounter.class).increment(1L, this.service.counterTag, "m", "s", "c");
		SessionCallback session = this.service.sessionCallback;
	}

	@Override
	public final void onMessageReceived(String method, String url) {
		this.service.statsManager.getCounter(TrafficCounter.class).increment(1L, this.service.counterTag, "m", "r", "c");
		// Only received messages also record their method and url with the stats manager and mark
		// the activity tracker.
		this.service.statsManager.recordMessage(method, url, this.service.counterTag, true);
		this.service.activityTracker.markActivity();
		SessionCallback session = this.service.sessionCallback;
		if (session != null) {
			TextUtils.isEmpty(url);
		}
	}

	@Override
	public final void onBytesSent(int byteCount) {
		// Negative counts are ignored, so neither total ever decreases. For example,
		// onBytesSent(-1) changes nothing, while onBytesSent(512) adds 512 to both the tagged
		// counter and sentBytes.
		if (byteCount >= 0) {
			this.service.statsManager.getCounter(TrafficCounter.class).increment(byteCount, this.service.counterTag, "m", "s",
					"b");
			TrafficTotals.getInstance().sentBytes.addAndGet(byteCount);
		}
	}

	@Override
	public final void onBytesReceived(int byteCount) {
		// The same non-negative guard applies here, and receivedBytes takes the amount.
		if (byteCount >= 0) {
			this.service.statsManager.getCounter(TrafficCounter.class).increment(byteCount, this.service.counterTag, "m", "r",
					"b");
			TrafficTotals.getInstance().receivedBytes.addAndGet(byteCount);
		}
	}
}
