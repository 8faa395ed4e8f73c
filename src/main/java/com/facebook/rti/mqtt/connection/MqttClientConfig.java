/*
 * Holds the settings and collaborators one MQTT client is built from. The constructor copies each
 * argument into a public final field and runs most object arguments through
 * Preconditions.checkNotNull. fastPathEnabled, appLogger, host, lastErrorCode and extraHeaders are
 * stored unchecked and may be null. Many options are Suppliers, so their values are read when used
 * and can change after construction, while the primitive options are fixed.
 */
package com.facebook.rti.mqtt.connection;

import android.content.Context;
import android.os.Handler;

import com.facebook.common.logging.AppLogger;
import java.util.function.Supplier;
import com.facebook.rti.common.network.NetworkInfoProvider;
import com.facebook.rti.common.storage.KeyValueStore;
import com.facebook.rti.common.util.base.Preconditions;
import com.facebook.rti.mqtt.alarm.IntervalProvider;
import com.facebook.rti.mqtt.common.config.ConnectionConfigProvider;
import com.facebook.rti.mqtt.credentials.CredentialsManager;
import com.facebook.rti.mqtt.protocol.ConnectionHandlerFactory;
import com.facebook.rti.mqtt.codec.MessageEncoder;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class MqttClientConfig {

	public final Context context;
	
	public final String instanceName;
	
	public final MqttConnection eventListener;
	
	public final ConnectionCallbacks stateHolder;
	
	public final MqttAuthStore timer;
	
	public final CredentialsManager connectionConfig;
	
	public final MessageEncoder messageStore;
	
	public final ConnectionConfigProvider hostProvider;
	
	/**
	 * Not null-checked, so readers must allow for a null Supplier.
	 */
	public final Supplier<Boolean> fastPathEnabled;
	
	public final Supplier<Long> timeoutMillis;
	
	public final Handler handler;
	
	public final NetworkInfoProvider networkInfo;
	
	/**
	 * Stored without a null check and may be null.
	 */
	public final AppLogger appLogger;
	
	public final KeyValueStore sessionStore;
	
	/**
	 * Unchecked and may be null, unlike topicPrefix.
	 */
	public final String host;
	
	public final int retryCount;
	
	public final Supplier<Boolean> retryEnabled;
	
	public final Supplier<String> authToken;
	
	public final Supplier<Boolean> wakeLockEnabled;
	
	public final Supplier<Boolean> compressionEnabled;
	
	public final Supplier<Boolean> trafficStatsEnabled;

	public final Supplier<Boolean> debugEnabled;
	
	public final IntervalProvider alarmFactory;
	
	public final ConnectionHandlerFactory pingSender;
	
	/**
	 * Not null-checked; the AtomicReference passed in is kept as is, so writes through it are seen
	 * by every other holder of the same reference.
	 */
	public final AtomicReference<Integer> lastErrorCode;
	
	public final String topicPrefix;
	
	public final boolean preferIpv6;
	
	public final boolean secureTransport;
	
	/**
	 * Filled from the constructor's autoReconnect parameter.
	 */
	public final Supplier<Boolean> autoReconnectGate;
	
	public final boolean cleanSession;

	public final boolean keepAliveEnabled;

    /**
     * Keeps the caller's map reference rather than a copy, so later changes to that map show
     * through here; it may be null.
     */
    public final Map<String, String> extraHeaders;

	/**
	 * Parameter order differs from field order: reconnectConfig lands in connectionConfig,
	 * autoReconnect in autoReconnectGate, and retryCount, cleanSession and the other booleans come
	 * last.
	 */
	public MqttClientConfig(Context context, String instanceName, MqttConnection eventListener,
							ConnectionCallbacks stateHolder, MqttAuthStore timer,
							CredentialsManager reconnectConfig, MessageEncoder messageStore,
							ConnectionConfigProvider hostProvider,
							Supplier<Boolean> fastPathEnabled, Supplier<Long> timeoutMillis, Handler handler,
							NetworkInfoProvider networkInfo, AppLogger appLogger, KeyValueStore sessionStore,
							String host, Supplier<Boolean> retryEnabled, Supplier<String> authToken,
							Supplier<Boolean> wakeLockEnabled,
							Supplier<Boolean> compressionEnabled, Supplier<Boolean> trafficStatsEnabled,
							Supplier<Boolean> debugEnabled,
							IntervalProvider alarmFactory, ConnectionHandlerFactory pingSender,
							AtomicReference<Integer> lastErrorCode,
							String topicPrefix, Supplier<Boolean> autoReconnect, int retryCount, boolean cleanSession,
							boolean preferIpv6, boolean secureTransport, boolean keepAliveEnabled, Map<String, String> extraHeaders) {
		super();
		this.context = Preconditions.checkNotNull(context);
		this.instanceName = Preconditions.checkNotNull(instanceName);
		this.eventListener = Preconditions.checkNotNull(eventListener);
		this.stateHolder = Preconditions.checkNotNull(stateHolder);
		this.timer = Preconditions.checkNotNull(timer);
		this.connectionConfig = Preconditions.checkNotNull(reconnectConfig);
		this.messageStore = Preconditions.checkNotNull(messageStore);
		this.hostProvider = Preconditions.checkNotNull(hostProvider);
		this.fastPathEnabled = fastPathEnabled;
		this.timeoutMillis = Preconditions.checkNotNull(timeoutMillis);
		this.handler = Preconditions.checkNotNull(handler);
		this.networkInfo = Preconditions.checkNotNull(networkInfo);
		this.appLogger = appLogger;
		this.sessionStore = Preconditions.checkNotNull(sessionStore);
		this.host = host;
		this.retryEnabled = Preconditions.checkNotNull(retryEnabled);
		this.authToken = Preconditions.checkNotNull(authToken);
		this.wakeLockEnabled = Preconditions.checkNotNull(wakeLockEnabled);
		this.compressionEnabled = Preconditions.checkNotNull(compressionEnabled);
		this.trafficStatsEnabled = Preconditions.checkNotNull(trafficStatsEnabled);
		this.debugEnabled = Preconditions.checkNotNull(debugEnabled);
		this.alarmFactory = Preconditions.checkNotNull(alarmFactory);
		this.pingSender = Preconditions.checkNotNull(pingSender);
		this.lastErrorCode = lastErrorCode;
		this.topicPrefix = Preconditions.checkNotNull(topicPrefix);
		this.autoReconnectGate = Preconditions.checkNotNull(autoReconnect);
		// Primitives need no null check, and retryCount is taken as given with no range check
		// here.
		this.retryCount = retryCount;
		this.cleanSession = cleanSession;
		this.preferIpv6 = preferIpv6;
		this.secureTransport = secureTransport;
		this.keepAliveEnabled = keepAliveEnabled;
		this.extraHeaders = extraHeaders;
	}
	
}
