package com.facebook.rti.mqtt.session;

import java.util.List;

final class UnsubscribeTask implements Runnable {
	final MqttClient service;
	final List messages;
	final int qos;

	UnsubscribeTask(MqttClient service, List messages, int qos) {
		this.service = service;
		this.messages = messages;
		this.qos = qos;
	}

	@Override
	public final void run() {
		MqttClient.doUnsubscribe(this.service, this.messages, this.qos);
	}
}
