package com.facebook.rti.mqtt.packet;

import java.util.List;

public final class ConnectPayload {
  public final String clientId;
  public final String willTopic;
  public final String willMessage;
  public final ClientInfo clientInfo;
  public final String password;
  public final List<String> extraTopics;

  public ConnectPayload(final String clientId, final String willTopic, final String willMessage,
      final ClientInfo clientInfo, final String password, final List<String> extraTopics) {
    this.clientId = clientId;
    this.willTopic = willTopic;
    this.willMessage = willMessage;
    this.clientInfo = clientInfo;
    this.password = password;
    this.extraTopics = extraTopics;
  }
}
