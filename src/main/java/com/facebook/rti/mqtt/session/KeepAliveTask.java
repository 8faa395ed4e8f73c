/*
 * Runnable that sends one ping over the client's current connection each time it runs.
 */
package com.facebook.rti.mqtt.session;

public final class KeepAliveTask implements Runnable {
	final MqttClient service;

	public KeepAliveTask(MqttClient service) {
		this.service = service;
	}

	@Override
	public final void run() {
		this.service.connection.sendPing();
	}
}
