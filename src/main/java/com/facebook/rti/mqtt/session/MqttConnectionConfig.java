package com.facebook.rti.mqtt.session;

import com.facebook.rti.common.util.DeviceIdProvider;
import com.facebook.rti.common.util.ValueProvider;
import com.facebook.rti.mqtt.auth.AppCredentials;
import com.facebook.rti.mqtt.auth.AuthCredentials;
import com.facebook.rti.mqtt.packet.TopicQos;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class MqttConnectionConfig {
	static final byte[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98,
			99, 100, 101, 102 };
	String clientId;
	final AuthCredentials connectionInfo;
	final String endpoint;
	final DeviceIdProvider deviceInfo;
	final int maxRetries;
	final boolean useSsl;
	final AppCredentials credentials;
	final boolean newSession;
	final int retryLimit;
	final int idleTimeout;
	private final boolean compressed;
	private final int connectTimeoutSeconds;
	final List<TopicQos> pendingMessages;
	final int publishQueueSize;
	private final int socketTimeoutSeconds;
	final String digest;
	final boolean backgroundEnabled;
	private final boolean powerSaving;
	final int port;
	final AtomicInteger messageIdCounter;
	final ValueProvider<Long> timeSource;
	final boolean autoReconnect;
	final boolean secureTransport;
	final int reconnectDelaySeconds;
	final Map<String, String> extras;

	public MqttConnectionConfig(String clientId, int port, int maxRetries,
			boolean useSsl, AppCredentials credentials, String username, String password,
			String endpoint, DeviceIdProvider deviceInfo, AtomicInteger messageIdCounter,
			int connectTimeoutSeconds, int socketTimeoutSeconds,
			int publishQueueSize, int retryLimit, int idleTimeout,
			int reconnectDelaySeconds, ValueProvider<Long> timeSource,
			List<TopicQos> pendingMessages, boolean autoReconnect,
			boolean secureTransport, boolean newSession, boolean compressed,
			boolean backgroundEnabled, boolean powerSaving,
			Map<String, String> extras) {
		this.clientId = clientId;
		this.port = port;
		this.maxRetries = maxRetries;
		this.useSsl = useSsl;
		this.credentials = credentials;
		this.newSession = newSession;
		this.compressed = compressed;
		this.connectionInfo = new AuthCredentials(username, password, 9223372036854775807L);
		this.endpoint = endpoint;
		this.deviceInfo = deviceInfo;
		this.messageIdCounter = messageIdCounter;
		this.connectTimeoutSeconds = connectTimeoutSeconds;
		this.socketTimeoutSeconds = socketTimeoutSeconds;
		this.publishQueueSize = publishQueueSize;
		this.retryLimit = retryLimit;
		this.idleTimeout = idleTimeout;
		this.reconnectDelaySeconds = reconnectDelaySeconds;
		this.timeSource = timeSource;
		this.pendingMessages = pendingMessages;
		this.autoReconnect = autoReconnect;
		this.secureTransport = secureTransport;
		// MD5 of device id, app credential and username; null if hashing fails
		String digestString = null;
		try {
			digestString = hashToHex(deviceInfo.getDeviceId() + " " + credentials.second + " "
					+ username + " ");
		} catch (HashingException e) {
		}
		digest = digestString;

		this.backgroundEnabled = backgroundEnabled;
		this.powerSaving = powerSaving;
		this.extras = extras;
	}

	public final String getConnectionId() {
		return connectionInfo.first;
	}

	public final int getConnectTimeoutMs() {
		return 1000 * this.connectTimeoutSeconds;
	}

	public final int getSocketTimeoutMs() {
		return 1000 * this.socketTimeoutSeconds;
	}

	private static String hashToHex(String data) throws HashingException {
		try {
			String str = md5Hex(data.getBytes("utf-8"));
			return str;
		} catch (UnsupportedEncodingException e) {
			throw new HashingException((byte) 0);
		}
	}

	private static String md5Hex(byte[] data) throws HashingException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data, 0, data.length);
			byte[] digest = md.digest();
			StringBuilder sb = new StringBuilder(digest.length);
			for (byte b : digest) {
				int value = b & 0xFF;
				sb.append((char) HEX_DIGITS[(value >>> 4)]);
				sb.append((char) HEX_DIGITS[(value & 0xF)]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new HashingException((byte) 0);
		}
	}
}
