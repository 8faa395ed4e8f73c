package com.facebook.rti.mqtt.session;

import java.io.IOException;
import java.net.Socket;

final class SocketUtil {
	private SocketUtil() {
	}

	static void prepare(Socket socket) throws IOException {
		socket.setTcpNoDelay(true);
		socket.setKeepAlive(true);
	}

	static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}
}
