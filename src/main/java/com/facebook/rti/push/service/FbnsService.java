package com.facebook.rti.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.facebook.common.logging.FLog;
import com.facebook.rti.common.prefs.SharedPreferencesProvider;
import com.facebook.rti.mqtt.common.ipc.BroadcastSender;
import com.facebook.rti.mqtt.connection.BaseMqttService;
import com.facebook.rti.mqtt.connection.ConnectionManager;
import com.facebook.rti.mqtt.connection.ConnectionState;
import com.facebook.rti.mqtt.connection.MqttConnection;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.QualityOfService;
import com.facebook.rti.mqtt.packet.TopicQos;
import com.facebook.rti.mqtt.protocol.ConnectionError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * The push service: keeps the connection to the push broker, registers apps for a token and
 * broadcasts what the broker sends to each app's {@link FbnsCallbackReceiverBase}; the app's
 * acknowledgement of a notification goes back to the broker.
 */
public class FbnsService extends BaseMqttService implements ConnectionManager {
	public static final String ACTION_REGISTER = "com.facebook.rti.fbns.intent.REGISTER";
	public static final String ACTION_RECEIVE = "com.facebook.rti.fbns.intent.RECEIVE";
	public static final String ACTION_NOTIFICATION_ACK = "com.facebook.rti.intent.ACTION_NOTIFICATION_ACK";
	public static final String EXTRA_PACKAGE = "pkg_name";
	public static final String EXTRA_APP_ID = "appid";
	public static final String EXTRA_TYPE = "receive_type";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
	public static final String EXTRA_NOTIFICATION_SENDER = "extra_notification_sender";
	public static final String TYPE_MESSAGE = "message";
	public static final String TYPE_REGISTERED = "registered";
	public static final String TYPE_REGISTRATION_ERROR = "reg_error";
	public static final String TYPE_UNREGISTERED = "unregistered";
	public static final String TYPE_DELETED = "deleted";
	static final String TOPIC_MESSAGE = "/fbns_msg";
	static final String TOPIC_REGISTER = "/fbns_reg_req";
	static final String TOPIC_REGISTERED = "/fbns_reg_resp";
	static final String TOPIC_ACK = "/fbns_msg_ack";
	private static final String TAG = "FbnsService";

	MqttConnection connection;
	private SharedPreferences registrations;
	private volatile boolean running;
	private ConnectionState state = ConnectionState.DISCONNECTED;

	private final BroadcastReceiver ackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
			if (id != null) {
				connection.publish(TOPIC_ACK, json("nid", id), QualityOfService.FIRE_AND_FORGET);
			}
		}
	};

	@Override
	protected void onInit() {
		running = true;
		registrations = SharedPreferencesProvider.get(this, SharedPreferencesProvider.REGISTRATION_STORE);
		connection = new MqttConnection(this, this, Arrays.asList(
				new TopicQos(TOPIC_MESSAGE, QualityOfService.ACKNOWLEDGED_DELIVERY.value),
				new TopicQos(TOPIC_REGISTERED, QualityOfService.ACKNOWLEDGED_DELIVERY.value)));
		// only an app signed as this one, which holds the permission, may acknowledge
		registerReceiver(ackReceiver, new IntentFilter(ACTION_NOTIFICATION_ACK), getPackageName() + ".permission.FBNS", null);
		connection.start();
	}

	@Override
	public void onStop() {
		running = false;
		unregisterReceiver(ackReceiver);
		connection.stop();
	}

	@Override
	public void onCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_REGISTER.equals(intent.getAction())) {
			String packageName = intent.getStringExtra(EXTRA_PACKAGE);
			String appId = intent.getStringExtra(EXTRA_APP_ID);
			registrations.edit().putString(packageName, appId != null ? appId : "").apply();
			if (state == ConnectionState.CONNECTED) {
				register(packageName, appId);
			}
		}
		connection.kick();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// a started service only
		return null;
	}

	private void register(String packageName, String appId) {
		connection.publish(TOPIC_REGISTER, json(EXTRA_PACKAGE, packageName, EXTRA_APP_ID, appId),
				QualityOfService.ACKNOWLEDGED_DELIVERY);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setConnectionError(ConnectionError error) {
		// a broker that refuses this device fails the registrations waiting on it
		if (error.isRefusal()) {
			for (String packageName : registrations.getAll().keySet()) {
				registrations.edit().remove(packageName).apply();
				deliver(packageName, new Intent(ACTION_RECEIVE).putExtra(EXTRA_TYPE, TYPE_REGISTRATION_ERROR)
						.putExtra(EXTRA_DATA, error.returnCode.name()));
			}
		}
	}

	@Override
	public void setState(ConnectionState state) {
		this.state = state;
	}

	@Override
	public void handleConnected() {
		setState(ConnectionState.CONNECTED);
	}

	@Override
	public void handleSessionReady() {
		for (Map.Entry<String, ?> registration : registrations.getAll().entrySet()) {
			register(registration.getKey(), (String) registration.getValue());
		}
	}

	@Override
	public void handleMessage(String topic, byte[] payload) {
		JSONObject message;
		try {
			message = new JSONObject(new String(payload, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			FLog.w(TAG, e, "Malformed message on " + topic);
			return;
		}
		String packageName = message.optString(EXTRA_PACKAGE);
		Intent intent = new Intent(ACTION_RECEIVE);
		if (TOPIC_REGISTERED.equals(topic)) {
			registrations.edit().remove(packageName).apply();
			String token = message.optString("token");
			intent.putExtra(EXTRA_TYPE, token.isEmpty() ? TYPE_REGISTRATION_ERROR : TYPE_REGISTERED)
					.putExtra(EXTRA_DATA, token.isEmpty() ? message.optString("error") : token);
		} else if (TOPIC_MESSAGE.equals(topic)) {
			intent.putExtra(EXTRA_TYPE, TYPE_MESSAGE).putExtra(EXTRA_DATA, message.optString(EXTRA_DATA))
					.putExtra(EXTRA_NOTIFICATION_ID, message.optString("nid"))
					.putExtra(EXTRA_NOTIFICATION_SENDER, getPackageName());
		} else {
			return;
		}
		deliver(packageName, intent);
	}

	@Override
	public void handleMqttMessage(MqttMessage message) {
		// pushes are handled as messages in handleMessage; packets need nothing more here
	}

	private void deliver(String packageName, Intent intent) {
		new BroadcastSender(this).send(intent, packageName);
	}

	static byte[] json(String... keyValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				object.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object.toString().getBytes(StandardCharsets.UTF_8);
	}
}
