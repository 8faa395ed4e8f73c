/*
 * Holds the immutable settings for one MQTT connection: host and ports, SSL flags, app and user
 * credentials, device identity, timer values, topics to subscribe, session flags and an extras
 * map. The constructor wraps the username and password into an AuthCredentials with a
 * Long.MAX_VALUE third argument. It also precomputes an MD5 hex digest of the device id, the app
 * credential and the username. The message id counter, time source, topic list and extras map are
 * kept as the passed references, so callers holding them share state with this object.
 */
package com.facebook.rti.mqtt.session;

import com.facebook.rti.common.util.DeviceIdProvider;
import java.util.function.Supplier;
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
	/**
	 * Lookup table of 16 output characters indexed by a 4-bit value; md5Hex takes one entry for
	 * each nibble of each digest byte.
	 */
	static final byte[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98,
			99, 100, 101, 102 };
	public final String host;
	final AuthCredentials connectionInfo;
	final String deviceId;
	final DeviceIdProvider deviceInfo;
	public final int securePort;
	public final boolean useSsl;
	final AppCredentials credentials;
	final boolean newSession;
	final int retryLimit;
	final int idleTimeout;
	private final boolean compressed;
	final int keepAliveSeconds;
	final List<TopicQos> subscribeTopics;
	private final int connectTimeoutSeconds;
	private final int socketTimeoutSeconds;
	final String digest;
	final boolean cleanSession;
	private final boolean powerSaving;
	public final int port;
	final AtomicInteger messageIdCounter;
	final Supplier<Long> timeSource;
	final boolean autoReconnect;
	final boolean secureTransport;
	final int reconnectDelaySeconds;
	final Map<String, String> extras;

	public MqttConnectionConfig(String host, int port, int securePort,
			boolean useSsl, AppCredentials credentials, String username, String password,
			String deviceId, DeviceIdProvider deviceInfo, AtomicInteger messageIdCounter,
			int keepAliveSeconds, int socketTimeoutSeconds,
			int connectTimeoutSeconds, int retryLimit, int idleTimeout,
			int reconnectDelaySeconds, Supplier<Long> timeSource,
			List<TopicQos> subscribeTopics, boolean autoReconnect,
			boolean secureTransport, boolean newSession, boolean compressed,
			boolean cleanSession, boolean powerSaving,
			Map<String, String> extras) {
		this.host = host;
		this.port = port;
		this.securePort = securePort;
		this.useSsl = useSsl;
		this.credentials = credentials;
		this.newSession = newSession;
		this.compressed = compressed;
		this.connectionInfo = new AuthCredentials(username, password, Long.MAX_VALUE);
		this.deviceId = deviceId;
		this.deviceInfo = deviceInfo;
		this.messageIdCounter = messageIdCounter;
		this.keepAliveSeconds = keepAliveSeconds;
		this.socketTimeoutSeconds = socketTimeoutSeconds;
		this.connectTimeoutSeconds = connectTimeoutSeconds;
		this.retryLimit = retryLimit;
		this.idleTimeout = idleTimeout;
		this.reconnectDelaySeconds = reconnectDelaySeconds;
		this.timeSource = timeSource;
		this.subscribeTopics = subscribeTopics;
		this.autoReconnect = autoReconnect;
		this.secureTransport = secureTransport;
		// MD5 of device id, app credential and username; null if hashing fails
		String digestString = null;
		try {
			// Each of the three values is followed by a single space, so the trailing space is
			// part of the hashed input; a null deviceInfo or credentials throws
			// NullPointerException, which the catch below does not handle.
			digestString = hashToHex(deviceInfo.getDeviceId() + " " + credentials.second + " "
					+ username + " ");
		} catch (HashingException e) {
		}
		digest = digestString;

		this.cleanSession = cleanSession;
		this.powerSaving = powerSaving;
		this.extras = extras;
	}

	public final String getConnectionId() {
		// Returns the first field of the credentials built from the username and password in the
		// constructor.
		return connectionInfo.first;
	}

	public final int getConnectTimeoutMs() {
		// Converts the stored seconds to milliseconds, e.g. 30 seconds gives 30000.
		return 1000 * this.connectTimeoutSeconds;
	}

	public final int getSocketTimeoutMs() {
		return 1000 * this.socketTimeoutSeconds;
	}

	private static String hashToHex(String data) throws HashingException {
		try {
			// Encodes as UTF-8 before hashing, and maps the unsupported-encoding case to
			// HashingException so callers handle a single failure type.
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
			// Each digest byte becomes two characters, high nibble first; masking with 0xFF
			// removes sign extension, so byte -1 becomes 255 and uses indices 15 and 15, while
			// 0x3A (58) uses indices 3 and 10; a 16-byte MD5 digest gives 32 characters.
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
