/*
 * Relays connection events from ConnectionCallbacks into a ConnectionManager: disconnect and
 * connecting become setState calls, while connected, session-ready and message events go to the
 * manager's handle methods.
 */
package com.facebook.rti.mqtt.connection;

import java.util.Optional;
import com.facebook.rti.mqtt.protocol.ConnectionError;
import com.facebook.rti.mqtt.packet.MqttMessage;

final class ConnectionListenerAdapter implements ConnectionCallbacks {

	final ConnectionManager connection;

	ConnectionListenerAdapter(ConnectionManager connection) {
		this.connection = connection;
	}

	@Override
	public final boolean isRunning() {
		return this.connection.isRunning();
	}

	@Override
	public final void onDisconnected(Optional<ConnectionError> connError) {
		final ConnectionManager conn = this.connection;
		// An empty Optional leaves any error stored earlier untouched; a present one is stored
		// before the state flips to DISCONNECTED.
		if (connError.isPresent()) {
			conn.setConnectionError(connError.get());
		}
		conn.setState(ConnectionState.DISCONNECTED);
	}

	@Override
	public final void onConnecting() {
		this.connection.setState(ConnectionState.CONNECTING);
	}

	@Override
	public final void onConnected() {
		this.connection.handleConnected();
	}

	@Override
	public final void onSessionReady() {
		this.connection.handleSessionReady();
	}

	@Override
	public final void onMessage(String topic, byte[] payload) {
		this.connection.handleMessage(topic, payload);
	}

	@Override
	public final void onMqttMessage(MqttMessage message) {
		this.connection.handleMqttMessage(message);
	}
}
