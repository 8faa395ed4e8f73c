/*
 * Holds the dependencies the MQTT service components share, as public mutable fields with no
 * constructor logic, so every reference field stays null until something assigns it.
 * ConnectionFactory reads connectivity, clockNow, deviceIdProvider, messageIdCounter,
 * socketFactory, powerState, deviceInfo, topicStore and statsCollector from here. It also writes
 * statsCollector.handlerType on each client it builds, so that object is changed while shared.
 */
package com.facebook.rti.mqtt.connection;

import android.app.AlarmManager;
import android.os.Handler;
import android.os.PowerManager;

import java.util.function.Function;
import com.facebook.rti.common.function.SessionFactory;
import com.facebook.rti.common.util.DeviceIdProvider;
import com.facebook.rti.common.storage.KeyValueStore;
import com.facebook.rti.common.time.Clock;
import com.facebook.rti.common.time.MonotonicClock;
import com.facebook.rti.mqtt.alarm.AlarmFactory;
import com.facebook.rti.mqtt.alarm.AlarmScheduler;
import com.facebook.rti.mqtt.common.client.ClientHolder;
import com.facebook.rti.mqtt.common.client.ClientIdStore;
import com.facebook.rti.mqtt.common.client.MqttSocketFactory;
import com.facebook.rti.mqtt.common.config.ConnectionConfigProvider;
import com.facebook.rti.mqtt.common.state.DeviceInfo;
import com.facebook.rti.mqtt.common.state.PowerState;
import com.facebook.rti.mqtt.common.state.StatsCollector;
import com.facebook.rti.mqtt.common.state.TopicStore;
import com.facebook.rti.mqtt.common.util.SocketPool;
import com.facebook.rti.mqtt.common.util.SslManager;
import com.facebook.rti.mqtt.monitor.ConnectionStateMonitor;
import com.facebook.rti.mqtt.session.MqttClient;
import com.facebook.rti.mqtt.packet.TopicQos;
import com.facebook.rti.mqtt.session.SessionTracker;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceComponents {
	
	public AlarmManager alarmManager;
	
	public AlarmScheduler alarmScheduler;

	public AlarmFactory alarmFactory;

	public MonotonicClock clockNow;

	public ConnectionStateMonitor connectionState;

	public ClientHolder connectionSupplier;

	public MqttConnection packetQueue;

	/**
	 * Matches ConnectionFactory's apply, which maps a list of TopicQos to an MqttClient.
	 */
	public Function<List<TopicQos>, MqttClient> connectionFactoryFn;
	
	public Clock systemClock;

	public Ipv6HostNameProvider ipv6Provider;

	/**
	 * ConnectionFactory passes this same AtomicInteger instance into every MqttConnectionConfig it
	 * builds.
	 */
	public AtomicInteger messageIdCounter;

	public Handler mainHandler;

	public ConnectionConfigProvider connectivity;

	public KeyValueStore keyValueStore;

	public DeviceInfo deviceInfo;

	public PowerState powerState;

	/**
	 * Its handlerType field is overwritten by each ConnectionFactory build.
	 */
	public StatsCollector statsCollector;

	public SessionFactory sessionFactory;

	public ClientIdStore clientIdStore;

	public PowerManager powerManager;

	public MqttSocketFactory socketFactory;

	public DeviceIdProvider deviceIdProvider;

	public SslManager sslManager;

	public SessionTracker sessionTracker;

	public PingScheduler pingScheduler;
	
	public TopicStore topicStore;
	
	public RequestQueue requestQueue;

	public SocketPool socketPool;

	public MqttAuthStore hostResolver;

	/**
	 * Package-private and false at creation; nothing in this class sets it.
	 */
	boolean shutdown = false;

}
