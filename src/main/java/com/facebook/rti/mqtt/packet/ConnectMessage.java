package com.facebook.rti.mqtt.packet;

public final class ConnectMessage extends MqttMessage {
  public ConnectMessage(final FixedHeader header, final ConnectHeader variableHeader, final ConnectPayload payload) {
    super(header, variableHeader, payload);
  }

  public ConnectHeader getVariableHeader() {
    return (ConnectHeader) variableHeader();
  }

  public ConnectPayload getPayload() {
    return (ConnectPayload) payload();
  }
}
