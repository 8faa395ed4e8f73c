/*
 * Names the client operation during which a failure or timeout occurred.
 */
package com.facebook.rti.mqtt.session;

public enum MqttAction {
	DISCONNECT, NETWORK_THREAD_LOOP, PUBLISH, PUBACK, PING, PINGRESP, SUBSCRIBE, UNSUBSCRIBE, TIMEOUT;
}
