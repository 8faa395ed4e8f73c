package com.facebook.rti.mqtt.client;

import com.facebook.rti.common.util.base.Result;
import com.facebook.rti.mqtt.packet.ConnackVariableHeader;
import com.facebook.rti.mqtt.packet.TopicQos;

import java.util.List;

/**
 * The CONNACK of a connect, the topics its CONNECT subscribed, and publishes left pending.
 */
public final class ConnectResult {
  public final ConnackVariableHeader ack;
  public final Result<List<TopicQos>> subscriptionsData;
  public final Result<List<TopicQos>> pendingData;

  public ConnectResult(ConnackVariableHeader ack, Result<List<TopicQos>> subscriptionsData,
      Result<List<TopicQos>> pendingData) {
    this.ack = ack;
    this.subscriptionsData = subscriptionsData;
    this.pendingData = pendingData;
  }
}
