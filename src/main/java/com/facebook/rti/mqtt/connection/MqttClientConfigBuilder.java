/*
 * Gathers values matching MqttClientConfig's constructor parameters in public mutable fields, set
 * by direct assignment with no validation of its own. Any object field left unset stays null.
 */
package com.facebook.rti.mqtt.connection;

import android.content.Context;
import android.os.Handler;

import com.facebook.common.logging.AppLogger;
import java.util.function.Supplier;
import com.facebook.rti.common.network.NetworkInfoProvider;
import com.facebook.rti.common.storage.KeyValueStore;
import com.facebook.rti.mqtt.alarm.IntervalProvider;
import com.facebook.rti.mqtt.common.config.ConnectionConfigProvider;
import com.facebook.rti.mqtt.credentials.CredentialsManager;
import com.facebook.rti.mqtt.protocol.ConnectionHandlerFactory;
import com.facebook.rti.mqtt.codec.MessageEncoder;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class MqttClientConfigBuilder {
	public Context context;
	public String instanceName;
	public MqttConnection eventListener;
	public ConnectionCallbacks stateHolder;
	public MqttAuthStore timer;
	public CredentialsManager connectionConfig;
	public MessageEncoder messageStore;
	public ConnectionConfigProvider hostProvider;
	public Supplier<Boolean> fastPathEnabled;
	public Supplier<Long> timeoutMillis;
	public Handler handler;
	public NetworkInfoProvider networkInfo;
	public AppLogger appLogger;
	public KeyValueStore sessionStore;
	public String host;
	/**
	 * Defaults to zero retries; preferIpv6, secureTransport and keepAliveEnabled likewise default
	 * to false.
	 */
	public int retryCount = 0;
	public Supplier<Boolean> retryEnabled;
	public Supplier<String> authToken;
	public Supplier<Boolean> wakeLockEnabled;
	public Supplier<Boolean> compressionEnabled;
	public Supplier<Boolean> trafficStatsEnabled;
	public Supplier<Boolean> debugEnabled;
	public IntervalProvider alarmFactory;
	public ConnectionHandlerFactory pingSender;
	public AtomicReference<Integer> lastErrorCode;
	public String topicPrefix;
	public boolean preferIpv6 = false;
	public boolean secureTransport = false;
	/**
	 * MqttClientConfig keeps this Supplier in its autoReconnectGate field; the plain autoReconnect
	 * boolean below has no matching field in MqttClientConfig.
	 */
	public Supplier<Boolean> autoReconnectGate;
	public boolean autoReconnect;
	public boolean keepAliveEnabled = false;
	public Map<String, String> extraHeaders;
}
