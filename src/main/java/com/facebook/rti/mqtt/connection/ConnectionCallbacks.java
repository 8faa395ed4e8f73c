package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.protocol.ConnectionError;

import java.util.Optional;

/**
 * What an {@link MqttConnection} tells the service that owns it; called on the main thread.
 */
public interface ConnectionCallbacks {
	boolean isRunning();

	void onDisconnected(Optional<ConnectionError> connError);

	void onConnecting();

	void onConnected();

	void onSessionReady();

	void onMessage(String topic, byte[] payload);

	void onMqttMessage(MqttMessage message);
}
