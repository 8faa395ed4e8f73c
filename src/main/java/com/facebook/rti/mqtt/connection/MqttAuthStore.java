package com.facebook.rti.mqtt.connection;

import com.facebook.rti.common.storage.KeyValueStore;
import com.facebook.rti.mqtt.common.util.TextUtils;
import com.facebook.rti.mqtt.credentials.CredentialsState;

/**
 * The MQTT user (connection key), password (connection secret) and device id, as last stored
 * from a CONNACK.
 */
public final class MqttAuthStore {
	private final KeyValueStore store;
	private volatile String mqttId;
	private volatile String mqttPassword;
	private volatile String deviceId;
	volatile CredentialsState state = CredentialsState.EMPTY;

	public MqttAuthStore(KeyValueStore store) {
		this.store = store;
	}

	public void refresh() {
		mqttId = store.get("ck");
		mqttPassword = store.get("cs");
		deviceId = store.get("di");
		state = TextUtils.isNullOrEmpty(mqttId) ? CredentialsState.EMPTY : CredentialsState.STORED;
	}

	public String getMqttId() {
		return mqttId;
	}

	public String getMqttPassword() {
		return mqttPassword;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setState(CredentialsState state) {
		this.state = state;
	}
}
