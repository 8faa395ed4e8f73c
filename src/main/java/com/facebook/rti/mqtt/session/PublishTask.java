/*
 * Captures the arguments of one publish as a Runnable; run forwards them to MqttClient.doPublish,
 * passing the QoS as its numeric value.
 */
package com.facebook.rti.mqtt.session;

import com.facebook.rti.mqtt.packet.QualityOfService;

final class PublishTask implements Runnable {
	final MqttClient service;
	final String topic;
	final byte[] payload;
	final QualityOfService qos;
	final int messageId;
	final PublishCallback callback;
	final long timeoutMs;
	final String correlationId;

	PublishTask(MqttClient service, String topic, byte[] payload,
			QualityOfService qos, int messageId, PublishCallback callback) {
		this.service = service;
		this.topic = topic;
		this.payload = payload;
		this.qos = qos;
		this.messageId = messageId;
		this.callback = callback;
		// This constructor always sets the timeout to 0 and the correlation id to null.
		this.timeoutMs = 0;
		this.correlationId = null;
	}

	@Override
	public final void run() {
		MqttClient.doPublish(this.service, this.topic, this.payload, this.qos.value,
				this.messageId, this.callback, this.timeoutMs, this.correlationId);
	}
}
