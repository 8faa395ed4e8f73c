/*
 * Sends the acknowledgement for one received message id when run.
 */
package com.facebook.rti.mqtt.session;

import com.facebook.rti.mqtt.common.analytics.ErrorCode;

final class PubAckTask implements Runnable {
	final MqttClient service;
	final int ackId;
	final Object extra;

	PubAckTask(MqttClient service, int ackId) {
		this.service = service;
		this.ackId = ackId;
		this.extra = null;
	}

	@Override
	public final void run() {
		// A send error is logged, then routed through handleFailure as a PUBACK failure, so it
		// never escapes run.
		try {
			this.service.connection.sendPubAck(this.ackId);
		} catch (Throwable e) {
			this.service.exceptionLogger.logException(e, "Mqtt Uncaught Exception", "sendPubAck");
			this.service.handleFailure(ErrorCode.fromThrowable(e), MqttAction.PUBACK, e);
		}
	}
}
