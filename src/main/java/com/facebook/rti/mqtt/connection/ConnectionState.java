package com.facebook.rti.mqtt.connection;

public enum ConnectionState {
	CONNECTING,
	CONNECTED,
	DISCONNECTED,
}
