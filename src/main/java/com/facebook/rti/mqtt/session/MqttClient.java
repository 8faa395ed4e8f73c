package com.facebook.rti.mqtt.session;

import android.net.NetworkInfo;
import android.os.Build;

import com.facebook.rti.common.network.NetworkInfoProvider;
import com.facebook.rti.common.time.MonotonicClock;
import com.facebook.rti.common.util.base.Result;
import com.facebook.rti.mqtt.client.ClientListener;
import com.facebook.rti.mqtt.client.ConnectResult;
import com.facebook.rti.mqtt.client.ConnectReturnCode;
import com.facebook.rti.mqtt.common.analytics.ErrorCode;
import com.facebook.rti.mqtt.common.client.MqttSocketFactory;
import com.facebook.rti.mqtt.common.state.DeviceInfo;
import com.facebook.rti.mqtt.common.state.PowerState;
import com.facebook.rti.mqtt.common.state.StatsCollector;
import com.facebook.rti.mqtt.common.state.TopicStore;
import com.facebook.rti.mqtt.credentials.CredentialsManager;
import com.facebook.rti.mqtt.packet.ClientInfo;
import com.facebook.rti.mqtt.packet.ConnackMessage;
import com.facebook.rti.mqtt.packet.ConnackVariableHeader;
import com.facebook.rti.mqtt.packet.ConnectHeader;
import com.facebook.rti.mqtt.packet.ConnectMessage;
import com.facebook.rti.mqtt.packet.ConnectPayload;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.MessageIdHeader;
import com.facebook.rti.mqtt.packet.MessageType;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.PayloadPacket;
import com.facebook.rti.mqtt.packet.PublishVariableHeader;
import com.facebook.rti.mqtt.packet.QualityOfService;
import com.facebook.rti.mqtt.packet.TopicList;
import com.facebook.rti.mqtt.packet.TopicQos;
import com.facebook.rti.mqtt.packet.TopicsPacket;
import com.facebook.rti.mqtt.packet.UnsubscribeMessage;
import com.facebook.rti.mqtt.packet.UnsubscribePayload;
import com.facebook.rti.mqtt.protocol.ConnectionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * One connection to the broker: sends CONNECT and reads what the broker sends on an executor
 * thread, reporting to its {@link ClientListener}; publishes, subscriptions, acks and pings run
 * as tasks on the executor.
 */
public final class MqttClient {
	static final int PROTOCOL_VERSION = 3;
	static final String SDK_VERSION = "1";

	public final ExecutorService executor;
	public final ConnectionHandler connection;
	final StatsCollector statsManager;
	final StatsCollector activityTracker;
	final StatsCollector exceptionLogger;
	final String counterTag = "mqtt";
	public volatile SessionCallback sessionCallback;
	private final MqttConnectionConfig params;
	private final DeviceInfo deviceInfo;
	private final NetworkInfoProvider networkInfo;
	private final CredentialsManager credentials;
	private final TopicStore topicStore;
	private final Supplier<String> authToken;
	private final AtomicReference<Integer> lastErrorCode;
	private final Supplier<Boolean> compressionEnabled;
	private final boolean preferIpv6;
	private final AtomicBoolean closed = new AtomicBoolean();
	private volatile ClientListener listener;

	public MqttClient(MqttSocketFactory socketFactory, PowerState powerState, StatsCollector statsCollector,
			MqttConnectionConfig params, MonotonicClock clock, ExecutorService executor, DeviceInfo deviceInfo,
			NetworkInfoProvider networkInfo, CredentialsManager credentials, TopicStore topicStore,
			ConnectionHandler connection, Supplier<String> authToken, AtomicReference<Integer> lastErrorCode,
			Supplier<Boolean> compressionEnabled, Supplier<Boolean> fastPathEnabled, boolean preferIpv6,
			boolean secureTransport) {
		this.statsManager = statsCollector;
		this.activityTracker = statsCollector;
		this.exceptionLogger = statsCollector;
		this.params = params;
		this.executor = executor;
		this.deviceInfo = deviceInfo;
		this.networkInfo = networkInfo;
		this.credentials = credentials;
		this.topicStore = topicStore;
		this.connection = connection;
		this.authToken = authToken;
		this.lastErrorCode = lastErrorCode;
		this.compressionEnabled = compressionEnabled;
		this.preferIpv6 = preferIpv6;
	}

	/** Connects on the executor; the listener hears the CONNACK, then every packet until the link ends. */
	public void connect(ClientListener clientListener) {
		this.listener = clientListener;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (handshake()) {
					readLoop();
				}
			}
		});
	}

	private boolean handshake() {
		ConnackMessage ack;
		List<TopicQos> subscribed;
		try {
			connection.open(preferIpv6, compressionEnabled.get() ? 1 : 0, new TrafficStatsListener(this));
			subscribed = connection.encoder.validateSubscriptions(topicStore.encode(params.subscribeTopics));
			connection.write(new ConnectMessage(new FixedHeader(MessageType.CONNECT, false, 0, false),
					new ConnectHeader(PROTOCOL_VERSION, true, true, false, false, 0, params.cleanSession,
							params.keepAliveSeconds),
					new ConnectPayload(params.deviceInfo.getDeviceId(), null, null, clientInfo(subscribed),
							params.connectionInfo.second, Collections.<String>emptyList())));
			MqttMessage reply = connection.read();
			if (!(reply instanceof ConnackMessage)) {
				throw new IOException("Expected CONNACK, got " + reply);
			}
			ack = (ConnackMessage) reply;
			if (ack.getVariableHeader().returnCode == 0 && ack.getPayload() != null) {
				credentials.update(ack.getPayload().toString());
			}
		} catch (Exception e) {
			close();
			lastErrorCode.set(ErrorCode.fromThrowable(e).ordinal());
			exceptionLogger.logException(e, "MqttClient", "connect");
			listener.onConnectFailed(new ConnectResult(new ConnackVariableHeader(ConnectReturnCode.NO_CONNACK),
					Result.<List<TopicQos>>empty(), Result.<List<TopicQos>>empty()));
			return false;
		}
		if (ack.getVariableHeader().returnCode != 0) {
			close();
			listener.onConnectFailed(new ConnectResult(ack.getVariableHeader(), Result.<List<TopicQos>>empty(),
					Result.<List<TopicQos>>empty()));
			return false;
		}
		listener.onConnected(new ConnectResult(ack.getVariableHeader(), Result.of(topicStore.decode(subscribed)),
				Result.<List<TopicQos>>empty()));
		return true;
	}

	private ClientInfo clientInfo(List<TopicQos> topics) {
		ClientInfo info = new ClientInfo();
		info.protocolVersion = PROTOCOL_VERSION;
		info.platform = "Android";
		info.osVersion = Build.VERSION.SDK_INT;
		info.appVersion = deviceInfo.appVersionCode;
		info.sdkVersion = SDK_VERSION;
		info.deviceId = params.deviceId;
		info.token = authToken.get();
		info.sessionId = System.currentTimeMillis();
		info.timestamp = String.valueOf(System.currentTimeMillis());
		NetworkInfo network = networkInfo.getNetworkInfo();
		info.networkType = network == null ? null : network.getType();
		Locale locale = Locale.getDefault();
		info.locale = locale.toString();
		info.language = locale.getLanguage();
		info.country = locale.getCountry();
		for (TopicQos topic : topics) {
			info.topics.add(topic.name);
		}
		info.extra = params.extras;
		return info;
	}

	private void readLoop() {
		try {
			while (true) {
				MqttMessage message = connection.read();
				listener.onPacketReceived(message);
				if (message instanceof PayloadPacket) {
					PayloadPacket publish = (PayloadPacket) message;
					PublishVariableHeader header = publish.getVariableHeader();
					if (publish.header.qos > 0) {
						executor.execute(new PubAckTask(this, header.messageId));
					}
					listener.onMessage(topicStore.decode(header.topic), publish.getPayload());
				}
			}
		} catch (Throwable e) {
			if (!closed.get()) {
				executor.execute(new ErrorNotifyTask(this, ErrorCode.fromThrowable(e), MqttAction.NETWORK_THREAD_LOOP, e));
			}
		}
	}

	/** Called once the connection manager has taken the CONNACK. */
	public void onConnected() {
		SessionCallback callback = sessionCallback;
		if (callback != null) {
			callback.onConnected();
		}
	}

	public void publish(String topic, byte[] payload, QualityOfService qos, int messageId, PublishCallback callback) {
		executor.execute(new PublishTask(this, topic, payload, qos, messageId, callback));
	}

	public void subscribe(List<TopicQos> topics, int messageId) {
		executor.execute(new SubscribeTask(this, topics, messageId));
	}

	public void unsubscribe(List<String> topics, int messageId) {
		executor.execute(new UnsubscribeTask(this, topics, messageId));
	}

	public void sendPing() {
		executor.execute(new KeepAliveTask(this));
	}

	/** Ends this client's link; the listener hears of it once, as a lost connection. */
	public void handleFailure(ErrorCode errorCode, MqttAction action, Throwable cause) {
		if (closed.compareAndSet(false, true)) {
			connection.close();
			lastErrorCode.set(errorCode.ordinal());
			exceptionLogger.logException(cause, "MqttClient", action.name());
			listener.onConnectionLost();
		}
	}

	/** Leaves the broker with DISCONNECT; the listener hears nothing more. */
	public void disconnect() {
		if (closed.compareAndSet(false, true)) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						connection.write(new MqttMessage(new FixedHeader(MessageType.DISCONNECT, false, 0, false), null, null));
					} catch (IOException e) {
						// the socket is closed below anyway
					}
					connection.close();
				}
			});
		}
	}

	private void close() {
		closed.set(true);
		connection.close();
	}

	private void failOperation(int messageId, MqttAction action, Throwable e) {
		listener.onOperationFailure(messageId, e);
		handleFailure(ErrorCode.fromThrowable(e), action, e);
	}

	static void doPublish(MqttClient client, String topic, byte[] payload, int qos, int messageId,
			PublishCallback callback, long timeoutMs, String correlationId) {
		try {
			client.connection.write(new PayloadPacket(new FixedHeader(MessageType.PUBLISH, false, qos, false),
					new PublishVariableHeader(client.topicStore.encode(topic), messageId), payload));
			if (callback != null) {
				callback.onPublished(messageId);
			}
		} catch (Throwable e) {
			client.failOperation(messageId, MqttAction.PUBLISH, e);
		}
	}

	static void doSubscribe(MqttClient client, List<TopicQos> topics, int messageId) {
		try {
			client.connection.write(new TopicsPacket(new FixedHeader(MessageType.SUBSCRIBE, false, 1, false),
					new MessageIdHeader(messageId), new TopicList(client.topicStore.encode(topics))));
		} catch (Throwable e) {
			client.failOperation(messageId, MqttAction.SUBSCRIBE, e);
		}
	}

	static void doUnsubscribe(MqttClient client, List<String> topics, int messageId) {
		List<String> encoded = new ArrayList<String>();
		for (String topic : topics) {
			encoded.add(client.topicStore.encode(topic));
		}
		try {
			client.connection.write(new UnsubscribeMessage(new FixedHeader(MessageType.UNSUBSCRIBE, false, 1, false),
					new MessageIdHeader(messageId), new UnsubscribePayload(encoded)));
		} catch (Throwable e) {
			client.failOperation(messageId, MqttAction.UNSUBSCRIBE, e);
		}
	}

	/** Drops the link so that the connection manager reconnects. */
	static void doReconnect(MqttClient client) {
		client.handleFailure(ErrorCode.NETWORK_ERROR, MqttAction.DISCONNECT, new IOException("Reconnect"));
	}

	/** Drops this client's link on its executor; its listener hears a lost connection. */
	public void reconnect() {
		executor.execute(new ReconnectTask(this));
	}
}
