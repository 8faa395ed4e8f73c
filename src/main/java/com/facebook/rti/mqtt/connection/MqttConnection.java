package com.facebook.rti.mqtt.connection;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.facebook.common.logging.AppLogger;
import com.facebook.rti.common.analytics.EventParams;
import com.facebook.rti.common.network.NetworkInfoProvider;
import com.facebook.rti.common.prefs.SharedPreferencesProvider;
import com.facebook.rti.common.storage.KeyValueStore;
import com.facebook.rti.common.time.Clock;
import com.facebook.rti.common.util.DeviceIdProvider;
import com.facebook.rti.common.util.base.Result;
import com.facebook.rti.mqtt.alarm.AlarmScheduler;
import com.facebook.rti.mqtt.alarm.IntervalProvider;
import com.facebook.rti.mqtt.client.ConnectReturnCode;
import com.facebook.rti.mqtt.codec.ConnectEncoder;
import com.facebook.rti.mqtt.common.analytics.ConnectionCounterName;
import com.facebook.rti.mqtt.common.analytics.ConnectionCounters;
import com.facebook.rti.mqtt.common.analytics.ConnectionSnapshot;
import com.facebook.rti.mqtt.common.analytics.MqttStats;
import com.facebook.rti.mqtt.common.analytics.ReconnectResult;
import com.facebook.rti.mqtt.common.client.ClientHolder;
import com.facebook.rti.mqtt.common.config.ConnectionConfigProvider;
import com.facebook.rti.mqtt.common.ssl.SslConfig;
import com.facebook.rti.mqtt.common.state.DeviceInfo;
import com.facebook.rti.mqtt.common.state.PowerState;
import com.facebook.rti.mqtt.common.state.StatsCollector;
import com.facebook.rti.mqtt.common.state.TopicStore;
import com.facebook.rti.mqtt.credentials.CredentialsManager;
import com.facebook.rti.mqtt.packet.MessageType;
import com.facebook.rti.mqtt.packet.QualityOfService;
import com.facebook.rti.mqtt.packet.TopicQos;
import com.facebook.rti.mqtt.protocol.ConnectionError;
import com.facebook.rti.mqtt.protocol.ConnectionHandlerFactory;
import com.facebook.rti.mqtt.retry.RetryScheduler;
import com.facebook.rti.mqtt.session.MqttClient;
import com.facebook.rti.mqtt.session.PublishCallback;
import com.facebook.rti.mqtt.session.SessionCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * Keeps one push connection to the broker for the service that owns it: connects, reconnects
 * by the retry strategies, pings on the keep-alive alarm, follows network and power-save
 * changes, and carries publish, subscribe and unsubscribe requests. Its state changes run on
 * the main thread.
 */
public final class MqttConnection {
	private static final String TAG = "MqttConnection";
	private static final ThreadFactory DAEMON = r -> {
		Thread thread = new Thread(r, TAG);
		thread.setDaemon(true);
		return thread;
	};

	final Context context;
	final ServiceComponents components = new ServiceComponents();
	final MqttClientConfig config;
	final ConnectionCallbacks stateHolder;
	final Handler handler;
	final Clock clock;
	final MqttStats stats;
	final AppLogger analytics;
	final RetryScheduler retryState;
	final Subscriptions subscriptions;
	final Subscriptions pendingMessages = new Subscriptions(Collections.<TopicQos>emptyList());
	final MessageDispatcher dispatcher = new MessageDispatcher(this);
	final RequestQueue operationTracker;
	final AtomicLong connectStartTime = new AtomicLong();
	final NetworkStateTracker networkState;
	private final PowerSaveModeReceiver powerSaveReceiver;
	private final NetworkInfoProvider networkInfo;
	private final ExecutorService executor = Executors.newCachedThreadPool(DAEMON);
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(DAEMON);
	volatile MqttClient currentClient;
	volatile MqttClient reconnectClient;
	final int pingId = -1;
	String serverHost;
	final boolean reportSnapshot;
	boolean reconnectScheduled;
	long lastConnectTime;
	boolean connecting;
	private boolean connected;
	private boolean running;

	public MqttConnection(Context context, ConnectionManager manager, List<TopicQos> topics) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
		this.clock = System::currentTimeMillis;
		this.analytics = (name, params) -> Log.i(TAG, name + " " + params);
		this.networkInfo = new NetworkInfoProvider(context);
		this.subscriptions = new Subscriptions(topics);
		this.stateHolder = new ConnectionListenerAdapter(manager);
		KeyValueStore authStore = new KeyValueStore(SharedPreferencesProvider.get(context, SharedPreferencesProvider.AUTH_STORE));
		final CredentialsManager credentials = new CredentialsManager(authStore);
		components.systemClock = clock;
		components.clockNow = SystemClock::elapsedRealtime;
		components.mainHandler = handler;
		components.packetQueue = this;
		components.ipv6Provider = new Ipv6HostNameProvider(context);
		components.connectivity = new ConnectionConfigProvider(components.ipv6Provider,
				SharedPreferencesProvider.get(context, SharedPreferencesProvider.HOST_NAME_STORE));
		components.messageIdCounter = new AtomicInteger();
		components.keyValueStore = authStore;
		components.hostResolver = new MqttAuthStore(authStore);
		components.deviceInfo = new DeviceInfo(context);
		components.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		components.powerState = new PowerState(components.powerManager);
		components.statsCollector = new StatsCollector();
		components.deviceIdProvider = clientIds(
				SharedPreferencesProvider.get(context, SharedPreferencesProvider.CLIENT_ID_STORE));
		components.topicStore = new TopicStore();
		components.connectionSupplier = new ClientHolder(networkInfo);
		components.requestQueue = new RequestQueue(scheduler);
		components.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		IntervalProvider keepAlive = () -> components.connectivity.getConfig().keepaliveInterval;
		components.alarmScheduler = new AlarmScheduler(context, "KeepAlive", components.clockNow, components.alarmManager,
				handler, keepAlive, analytics);
		this.operationTracker = components.requestQueue;
		this.config = new MqttClientConfig(context, "FBNS", this, stateHolder, components.hostResolver, credentials,
				new ConnectEncoder(), components.connectivity, () -> false, () -> 0L, handler, networkInfo, analytics,
				authStore, null, () -> true, () -> credentials.getCredentials().second, () -> false, () -> true, () -> true,
				() -> false, keepAlive, new ConnectionHandlerFactory(),
				new AtomicReference<Integer>(), "", () -> true, 0, true, false, false, true,
				Collections.<String, String>emptyMap());
		components.connectionFactoryFn = new ConnectionFactory(components, config, false,
				new SslConfig((SSLSocketFactory) SSLSocketFactory.getDefault()), scheduler, null, executor);
		this.stats = new MqttStats(components.deviceIdProvider.getDeviceId(), clock);
		this.retryState = new RetryScheduler(clock, new ComponentSupplier(components), executor, scheduler, handler,
				components.connectivity, stateHolder::isRunning);
		this.networkState = new NetworkStateTracker(context, components.connectivity, clock::now);
		this.networkState.receiver = new BroadcastIntentReceiver(this);
		this.powerSaveReceiver = new PowerSaveModeReceiver(this);
		this.reportSnapshot = config.debugEnabled.get();
	}

	private static DeviceIdProvider clientIds(final SharedPreferences prefs) {
		return () -> {
			String id = prefs.getString("client_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("client_id", id).apply();
			}
			return id;
		};
	}

	public void start() {
		running = true;
		updateNetworkState();
		context.registerReceiver(networkState.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, handler);
		context.registerReceiver(powerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED), null, handler);
		components.alarmScheduler.start(this::sendPing);
		retryState.setTask(() -> handler.post(this::connect));
		retryState.schedule();
	}

	public void stop() {
		running = false;
		context.unregisterReceiver(networkState.receiver);
		context.unregisterReceiver(powerSaveReceiver);
		components.alarmScheduler.stop();
		retryState.reset();
		disconnectClient(reconnectClient, ReconnectResult.STOPPED, ConnectionEvent.STOPPED);
		disconnectClient(currentClient, ReconnectResult.STOPPED, ConnectionEvent.STOPPED);
		executor.shutdown();
		for (Runnable task : scheduler.shutdownNow()) {
			// a connect waiting on its fallback attempt gives up
			((Future<?>) task).cancel(false);
		}
	}

	/** Connects now unless a client is already connected or connecting. */
	public void kick() {
		if (running && currentClient == null) {
			retryState.schedule();
		}
	}

	public MqttOperation publish(String topic, byte[] payload, QualityOfService qos) {
		MqttClient client = currentClient;
		int id = nextMessageId();
		MqttOperation operation = track(client, MessageType.PUBACK, id);
		if (!operation.future.isDone()) {
			PublishCallback sent = qos == QualityOfService.FIRE_AND_FORGET ? operationTracker::completeOperation : null;
			client.publish(topic, payload, qos, id, sent);
		}
		return operation;
	}

	public MqttOperation subscribe(List<TopicQos> topics) {
		subscriptions.add(topics);
		MqttClient client = currentClient;
		int id = nextMessageId();
		MqttOperation operation = track(client, MessageType.SUBACK, id);
		if (!operation.future.isDone()) {
			client.subscribe(topics, id);
		}
		return operation;
	}

	public MqttOperation unsubscribe(List<String> topics) {
		subscriptions.remove(topics);
		MqttClient client = currentClient;
		int id = nextMessageId();
		MqttOperation operation = track(client, MessageType.UNSUBACK, id);
		if (!operation.future.isDone()) {
			client.unsubscribe(topics, id);
		}
		return operation;
	}

	private int nextMessageId() {
		return components.messageIdCounter.incrementAndGet() % 65535 + 1;
	}

	private MqttOperation track(MqttClient client, MessageType responseType, int id) {
		MqttOperation operation = operationTracker.add(client, responseType, id, clock.now(),
				components.connectivity.getConfig().responseTimeout);
		if (client == null || !connected) {
			operationTracker.fail(id, new IOException("Not connected"));
		}
		return operation;
	}

	void connect() {
		if (!running || currentClient != null) {
			return;
		}
		connecting = true;
		connectStartTime.set(clock.now());
		stateHolder.onConnecting();
		MqttClient client = components.connectionFactoryFn.apply(subscriptions.wanted());
		client.sessionCallback = new SessionCallback() {
			@Override
			public void onConnected() {
				handleEvent(ConnectionEvent.CONNECTED, Result.empty());
			}
		};
		currentClient = client;
		serverHost = components.connectivity.getConfig().host;
		client.connect(new MqttListener(this, client, true));
	}

	void handleEvent(ConnectionEvent event, Result<?> detail) {
		if (event == ConnectionEvent.CONNECTED) {
			connected = true;
			stateHolder.onConnected();
			dispatcher.start();
			return;
		}
		ConnectReturnCode code = detail.hasValue() ? (ConnectReturnCode) detail.getValue() : null;
		disconnectClient(currentClient, event == ConnectionEvent.CONNECT_FAILED ? ReconnectResult.CONNECT_FAILED
				: ReconnectResult.CONNECTION_LOST, event);
		stateHolder.onDisconnected(Optional.of(new ConnectionError(event.name(), code)));
		if (event == ConnectionEvent.CONNECTION_LOST) {
			reconnectScheduled = retryState.schedule() != null;
		} else if (code != ConnectReturnCode.FAILED_CONNECTION_REFUSED_SERVER_SHEDDING_LOAD
				&& code != ConnectReturnCode.FAILED_CONNECTION_REFUSED_NOT_AUTHORIZED) {
			// a broker that sheds load or refuses us is not retried until something kicks
			reconnectScheduled = retryState.tryScheduleRetry();
		}
	}

	void handleIntent(Intent intent) {
		if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(intent.getAction())) {
			if (components.powerState.isPowerSaveMode()) {
				retryState.pause();
			} else {
				retryState.resume();
				kick();
			}
			return;
		}
		String previous = updateNetworkState();
		String type = networkState.networkType;
		if (type == null) {
			if (currentClient != null) {
				currentClient.reconnect();
			}
		} else if (currentClient == null) {
			kick();
		} else if (connected && previous != null && !type.equals(previous) && reconnectClient == null) {
			// a new network: connect on it, and let the old link go once the new one is up
			MqttClient client = components.connectionFactoryFn.apply(subscriptions.wanted());
			reconnectClient = client;
			client.connect(new MqttListener(this, client, false));
		}
	}

	/** Notes the active network; @return the type noted before. */
	private String updateNetworkState() {
		NetworkInfo info = networkInfo.getNetworkInfo();
		String previous = networkState.networkType;
		// the ConnectivityManager type and subtype numbers (TYPE_WIFI, NETWORK_TYPE_LTE...)
		networkState.networkType = info != null && info.isConnected() ? Integer.toString(info.getType()) : null;
		networkState.networkSubtype = info == null ? null : Integer.toString(info.getSubtype());
		return previous;
	}

	/** The preemptive client failed: drop it, and reconnect if there is no client left. */
	void startReconnect() {
		MqttClient client = reconnectClient;
		reconnectClient = null;
		disconnectClient(client, ReconnectResult.CONNECT_FAILED, ConnectionEvent.CONNECT_FAILED);
		if (currentClient == null) {
			kick();
		}
	}

	void finishPreemptiveReconnect() {
		currentClient = reconnectClient;
		reconnectClient = null;
	}

	void onConnectionReady() {
		connected = true;
		stateHolder.onConnected();
	}

	void disconnectClient(MqttClient client, ReconnectResult result, ConnectionEvent event) {
		if (client == null) {
			return;
		}
		client.disconnect();
		operationTracker.failAll(client, new IOException(event.name()));
		if (client == currentClient) {
			currentClient = null;
			connected = false;
			connecting = false;
			components.alarmScheduler.cancelAlarm();
		}
		if (result == ReconnectResult.CONNECTION_LOST) {
			((AtomicLong) stats.getCounters(ConnectionCounters.class).get(ConnectionCounterName.CountConnectionLost))
					.incrementAndGet();
		}
	}

	void resetTimers() {
		components.alarmScheduler.cancelAlarm();
		components.alarmScheduler.scheduleAlarm();
	}

	/** The keep-alive: a PINGREQ whose PINGRESP must come within the ping timeout. */
	void sendPing() {
		MqttClient client = currentClient;
		if (client == null || !connected) {
			return;
		}
		operationTracker.add(client, MessageType.PINGRESP, pingId, clock.now(),
				components.connectivity.getConfig().pingTimeout);
		client.sendPing();
		resetTimers();
	}

	void notifyEvent(ConnectionSnapshot snapshot, boolean preemptive) {
		analytics.logEvent("mqtt_connection_snapshot",
				EventParams.of("snapshot", snapshot.toString(), "preemptive", String.valueOf(preemptive)));
	}
}
