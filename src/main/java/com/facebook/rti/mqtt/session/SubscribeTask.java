package com.facebook.rti.mqtt.session;

import java.util.List;

final class SubscribeTask implements Runnable {
	final MqttClient service;
	final List messages;
	final int qos;

	SubscribeTask(MqttClient service, List messages, int qos) {
		this.service = service;
		this.messages = messages;
		this.qos = qos;
	}

	@Override
	public final void run() {
		MqttClient.doSubscribe(this.service, this.messages, this.qos);
	}
}
