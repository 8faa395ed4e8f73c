/*
 * Callable that connects the delayed socket to the connector's fallback address and passes the
 * immediate socket along. Any IOException propagates out of call, and the result is always null.
 */
package com.facebook.rti.mqtt.session;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

final class SocketConnectTask implements Callable<Void> {
	final SocketConnector connector;
	final Socket delayedSocket;
	final Socket immediateSocket;

	SocketConnectTask(SocketConnector connector, Socket socket,
			Socket immediateSocket) {
		this.connector = connector;
		this.delayedSocket = socket;
		this.immediateSocket = immediateSocket;
	}

	@Override
	public final Void call() throws IOException {
		this.connector.connectSocket(this.delayedSocket,
				this.connector.fallbackAddress, this.immediateSocket);
		return null;
	}
}
