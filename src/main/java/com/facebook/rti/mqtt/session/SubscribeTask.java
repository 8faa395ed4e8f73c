/*
 * Captures a subscribe request, a topic list and its message id, as a Runnable whose run passes
 * them to MqttClient.doSubscribe.
 */
package com.facebook.rti.mqtt.session;

import java.util.List;

final class SubscribeTask implements Runnable {
	final MqttClient client;
	final List topics;
	final int messageId;

	SubscribeTask(MqttClient client, List topics, int messageId) {
		this.client = client;
		this.topics = topics;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		MqttClient.doSubscribe(this.client, this.topics, this.messageId);
	}
}
