package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.TopicQos;

import java.util.List;

/**
 * Hands what arrives on the connection to the owning service on the main thread, and sends the
 * subscriptions that the last CONNECT could not carry.
 */
final class MessageDispatcher {
	final MqttConnection connection;

	MessageDispatcher(MqttConnection connection) {
		this.connection = connection;
	}

	/** Called on the client's read thread. */
	void dispatch(final String topic, final byte[] payload) {
		connection.handler.post(new Runnable() {
			@Override
			public void run() {
				connection.stateHolder.onMessage(topic, payload);
			}
		});
	}

	void dispatchPacket(MqttMessage packet) {
		connection.stateHolder.onMqttMessage(packet);
	}

	void flush() {
		List<TopicQos> missing = connection.subscriptions.missing();
		if (!missing.isEmpty()) {
			connection.subscribe(missing);
		}
	}

	void start() {
		connection.stateHolder.onSessionReady();
	}
}
