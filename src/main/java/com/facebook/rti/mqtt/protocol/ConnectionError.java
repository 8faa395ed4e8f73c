package com.facebook.rti.mqtt.protocol;

import com.facebook.rti.mqtt.client.ConnectReturnCode;

/**
 * Why a connection ended: the event, and the broker's return code when it refused the CONNECT.
 */
public final class ConnectionError {
	public final String event;
	public final ConnectReturnCode returnCode;

	public ConnectionError(String event, ConnectReturnCode returnCode) {
		this.event = event;
		this.returnCode = returnCode;
	}

	public boolean isRefusal() {
		return returnCode != null && returnCode != ConnectReturnCode.FAILED_SOCKET_ERROR;
	}
}
