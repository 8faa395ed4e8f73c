package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.protocol.ConnectionError;

/**
 * A service that keeps a push connection: told of its state and of what arrives on it.
 */
public interface ConnectionManager {
	boolean isRunning();

	void setConnectionError(ConnectionError error);

	void setState(ConnectionState state);

	void handleConnected();

	void handleSessionReady();

	void handleMessage(String topic, byte[] payload);

	void handleMqttMessage(MqttMessage message);
}
