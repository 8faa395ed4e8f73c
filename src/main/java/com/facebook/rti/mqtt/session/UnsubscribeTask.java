/*
 * Captures an unsubscribe request, a topic list and its message id, as a Runnable whose run passes
 * them to MqttClient.doUnsubscribe.
 */
package com.facebook.rti.mqtt.session;

import java.util.List;

final class UnsubscribeTask implements Runnable {
	final MqttClient client;
	final List topics;
	final int messageId;

	UnsubscribeTask(MqttClient client, List topics, int messageId) {
		this.client = client;
		this.topics = topics;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		MqttClient.doUnsubscribe(this.client, this.topics, this.messageId);
	}
}
