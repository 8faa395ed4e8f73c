/*
 * Builds a new MqttClient for a list of topics to subscribe to. It first refreshes the credentials
 * held in params.timer, and clears the stored connection config when the connection is not secure
 * and the MQTT id or password is empty. It then packs the current connectivity settings,
 * credentials and flags into an MqttConnectionConfig. That config goes to pingSender to create a
 * ConnectionHandler, whose handler type is written into the shared stats collector. Finally the
 * client is built from that handler plus the shared components in config.
 */
package com.facebook.rti.mqtt.connection;

import android.text.TextUtils;

import java.util.function.Function;
import com.facebook.rti.mqtt.common.config.ConnectionConfig;
import com.facebook.rti.mqtt.common.ssl.SslConfig;
import com.facebook.rti.mqtt.credentials.CredentialsState;
import com.facebook.rti.mqtt.protocol.ClientFactory;
import com.facebook.rti.mqtt.protocol.ConnectionHandler;
import com.facebook.rti.mqtt.session.MqttConnectionConfig;
import com.facebook.rti.mqtt.session.MqttClient;
import com.facebook.rti.mqtt.packet.TopicQos;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The raw Function type lets this be stored where a Function<List<TopicQos>, MqttClient> is
 * expected, but the input is only checked when cast.
 */
public final class ConnectionFactory implements Function {

	final ServiceComponents config;

	final MqttClientConfig params;

	final boolean secure;

	final SslConfig sslConfig;

	final ScheduledExecutorService scheduler;

	final ClientFactory clientFactory;

	final ExecutorService executorService;

	public ConnectionFactory(ServiceComponents config, MqttClientConfig params, boolean secure, SslConfig sslConfig,
		ScheduledExecutorService scheduler, ClientFactory clientFactory, ExecutorService executorService) {
		this.config = config;
		this.params = params;
		this.secure = secure;
		this.sslConfig = sslConfig;
		this.scheduler = scheduler;
		this.clientFactory = clientFactory;
		this.executorService = executorService;
	}

	@Override
	public final Object apply(Object input) {
		// Input that is not a list fails here with a ClassCastException.
		@SuppressWarnings("unchecked")
		List<TopicQos> subscribeTopics = (List<TopicQos>) input;
		final ConnectionConfig connectivity = config.connectivity.getConfig();

		// Refreshing first makes the id and password checks below see current values.
		this.params.timer.refresh();

		final String mqttId = this.params.timer.getMqttId();
		final String mqttPw = this.params.timer.getMqttPassword();
		boolean emptyMqttIdPw = TextUtils.isEmpty(mqttId) || TextUtils.isEmpty(mqttPw);

		// Only the non-secure path resets the credentials: a missing id or password there clears
		// the saved connection config and marks the credentials EMPTY.
		if (!secure && emptyMqttIdPw) {
			this.params.connectionConfig.clear();
			this.params.timer.setState(CredentialsState.EMPTY);
		}

		// This local shadows the params field, which is reached as this.params. Credentials and
		// the timer getters are read again here, so a reset above is reflected. A null
		// fastPathEnabled is treated as false.
		final MqttConnectionConfig params = new MqttConnectionConfig(
			connectivity.host,
			connectivity.port,
			connectivity.securePort,
			connectivity.useSsl,
			this.params.connectionConfig.getCredentials(),
			this.params.timer.getMqttId(),
			this.params.timer.getMqttPassword(),
			this.params.timer.getDeviceId(),
			config.deviceIdProvider,
			config.messageIdCounter,
			connectivity.keepaliveInterval,
			connectivity.pingTimeout,
			connectivity.connectTimeout,
			// wake lock mode: 0 when off, 2 when the runtime flag is also set, else 1
			connectivity.useWakeLock ?
				this.params.wakeLockEnabled.get() ? 2
					: 1
				: 0,
			connectivity.responseTimeout,
			connectivity.backgroundKeepaliveInterval,
			this.params.timeoutMillis,
			subscribeTopics,
			this.params.retryEnabled.get(),
			this.params.fastPathEnabled != null
			&& this.params.fastPathEnabled.get(),
			this.params.trafficStatsEnabled.get(),
			this.params.debugEnabled.get(),
			this.params.cleanSession,
			this.params.keepAliveEnabled,
			this.params.extraHeaders
		);

		// The handler is built from the same config object that the client receives.
		final ConnectionHandler connectionHandler = this.params.pingSender.create(sslConfig, params,
			config.clockNow, scheduler, clientFactory, this.params.messageStore);

		// This overwrites the collector's handler type on every build, so it always reflects the
		// most recently created client.
		config.statsCollector.handlerType = this.params.pingSender.getHandlerType();

		// fastPathEnabled is passed as is, so it may still be null here.
		return new MqttClient(
			config.socketFactory,
			config.powerState,
			config.statsCollector,
			params,
			config.clockNow,
			executorService,
			config.deviceInfo,
			this.params.networkInfo,
			this.params.connectionConfig,
			config.topicStore,
			connectionHandler,
			this.params.authToken,
			this.params.lastErrorCode,
			this.params.compressionEnabled,
			this.params.fastPathEnabled,
			this.params.preferIpv6,
			this.params.secureTransport
		);
	}
}
