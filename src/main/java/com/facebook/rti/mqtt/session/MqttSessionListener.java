/*
 * Callbacks through which the MQTT session reports received messages, status text, exceptions,
 * events, enabled-state changes, connection, disconnection and connection failures to its owner.
 * It also asks the owner for start and end times and network info, and whether a request should be
 * sent.
 */
package com.facebook.rti.mqtt.session;

import android.net.NetworkInfo;

import com.facebook.rti.mqtt.common.analytics.ErrorCode;
import com.facebook.rti.mqtt.packet.MqttMessage;

public abstract interface MqttSessionListener {
	public abstract void onMessageReceived(MqttMessage message);

	public abstract void onStatusMessage(String message);

	public abstract void reportException(Throwable error, String category, String context);

	public abstract void onEvent(String name, String detail);

	public abstract void onStateChanged(boolean enabled);

	public abstract void onConnectionFailure(ErrorCode errorCode, MqttAction action, Throwable cause);

	public abstract long getStartTime();

	public abstract long getEndTime();

	public abstract NetworkInfo getNetworkInfo();

	public abstract boolean shouldSendRequest(MqttRequest request);

	public abstract void onRequestSent(MqttRequest request);

	public abstract void onDisconnected();

	public abstract void onResponse(MqttResponse response);

	public abstract void onConnected();
}
