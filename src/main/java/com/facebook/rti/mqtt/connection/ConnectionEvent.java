package com.facebook.rti.mqtt.connection;

/** What moves a connection from one state to another. */
public enum ConnectionEvent {
	CONNECTED,
	CONNECT_FAILED,
	CONNECTION_LOST,
	PREEMPTIVE_RECONNECT_SUCCESS,
	STOPPED,
}
