package com.facebook.rti.mqtt.client;

import com.facebook.rti.mqtt.packet.MqttMessage;

/**
 * Told of what happens on one client's connection; called on the client's threads.
 */
public interface ClientListener {
  void onConnected(ConnectResult result);

  void onConnectFailed(ConnectResult result);

  void onConnectionLost();

  void onMessage(String topic, byte[] payload);

  void onPacketReceived(MqttMessage message);

  void onTopicError(String topic, int code);

  void onClientReady();

  void onErrorLog(String tag, String message, Throwable error);

  void onOperationFailure(int operationId, Throwable error);
}
