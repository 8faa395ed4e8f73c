package com.facebook.rti.mqtt.protocol;

import com.facebook.rti.common.time.MonotonicClock;
import com.facebook.rti.mqtt.codec.MessageEncoder;
import com.facebook.rti.mqtt.codec.MessageReader;
import com.facebook.rti.mqtt.codec.MessageWriter;
import com.facebook.rti.mqtt.common.analytics.ByteCounter;
import com.facebook.rti.mqtt.common.ssl.SslConfig;
import com.facebook.rti.mqtt.common.util.TextUtils;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.HeaderPacket;
import com.facebook.rti.mqtt.packet.MessageIdHeader;
import com.facebook.rti.mqtt.packet.MessageType;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.session.MqttConnectionConfig;
import com.facebook.rti.mqtt.session.SocketConnector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.zip.DataFormatException;

/**
 * The socket to the broker and the codec on it.
 */
public final class ConnectionHandler {
	// how long the preferred address family gets before the other one is tried too
	private static final int FALLBACK_DELAY_MS = 300;

	public final MessageEncoder encoder;
	private final SslConfig sslConfig;
	private final MqttConnectionConfig params;
	private final ScheduledExecutorService scheduler;
	private volatile Socket socket;
	private volatile MessageWriter writer;
	private MessageReader reader;

	public ConnectionHandler(SslConfig sslConfig, MqttConnectionConfig params, MonotonicClock clock,
			ScheduledExecutorService scheduler, ClientFactory clientFactory, MessageEncoder encoder) {
		this.sslConfig = sslConfig;
		this.params = params;
		this.scheduler = scheduler;
		this.encoder = encoder;
	}

	public void open(boolean preferIpv6, int compressionMode, ByteCounter byteCounter) throws IOException {
		if (TextUtils.isNullOrEmpty(params.host)) {
			throw new UnknownHostException("No broker host");
		}
		InetAddress v4 = null;
		InetAddress v6 = null;
		for (InetAddress address : InetAddress.getAllByName(params.host)) {
			if (address instanceof Inet6Address) {
				v6 = v6 == null ? address : v6;
			} else {
				v4 = v4 == null ? address : v4;
			}
		}
		InetAddress primary = preferIpv6 && v6 != null || v4 == null ? v6 : v4;
		InetAddress fallback = primary == v6 ? (v4 != null ? v4 : v6) : (v6 != null ? v6 : v4);
		int port = params.useSsl ? params.securePort : params.port;
		Socket s = new SocketConnector(primary, fallback, port, params.getConnectTimeoutMs(), null, scheduler,
				FALLBACK_DELAY_MS).connect();
		socket = s;
		if (params.useSsl) {
			s = sslConfig.socketFactory.createSocket(s, params.host, port, true);
		}
		socket = s;
		writer = new MessageWriter(compressionMode, encoder, byteCounter);
		writer.out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		reader = new MessageReader(new DataInputStream(new BufferedInputStream(s.getInputStream())),
				compressionMode, byteCounter);
	}

	public void write(MqttMessage message) throws IOException {
		MessageWriter w = writer;
		if (w == null) {
			throw new IOException("Not connected");
		}
		w.write(message);
	}

	/** Blocks until the broker sends the next packet. */
	public MqttMessage read() throws IOException, DataFormatException {
		return reader.read();
	}

	/** Sends PINGREQ; a failed write closes the socket, which ends the client's read loop. */
	public void sendPing() {
		try {
			write(new MqttMessage(new FixedHeader(MessageType.PINGREQ, false, 0, false), null, null));
		} catch (IOException e) {
			close();
		}
	}

	public void sendPubAck(int messageId) throws IOException {
		write(new HeaderPacket(new FixedHeader(MessageType.PUBACK, false, 0, false), new MessageIdHeader(messageId)));
	}

	public void close() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
