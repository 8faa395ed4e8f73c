package com.facebook.rti.mqtt.session;

import com.facebook.rti.mqtt.packet.QualityOfService;

final class PublishTask implements Runnable {
	final MqttClient service;
	final String topic;
	final byte[] payload;
	final QualityOfService message;
	final int qos;
	final PublishCallback callback;
	final long timeoutMs;
	final String correlationId;

	PublishTask(MqttClient service, String topic, byte[] payload,
			QualityOfService message, int qos, PublishCallback callback) {
		this.service = service;
		this.topic = topic;
		this.payload = payload;
		this.message = message;
		this.qos = qos;
		this.callback = callback;
		this.timeoutMs = 0;
		this.correlationId = null;
	}

	@Override
	public final void run() {
		MqttClient.doPublish(this.service, this.topic, this.payload, this.message.value,
				this.qos, this.callback, this.timeoutMs, this.correlationId);
	}
}
