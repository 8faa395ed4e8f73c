/*
 * Runnable that hands reconnection of the given client to MqttClient.doReconnect.
 */
package com.facebook.rti.mqtt.session;

final class ReconnectTask implements Runnable {
	final MqttClient service;

	ReconnectTask(MqttClient service) {
		this.service = service;
	}

	@Override
	public final void run() {
		MqttClient.doReconnect(this.service);
	}
}
