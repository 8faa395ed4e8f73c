package com.facebook.rti.mqtt.packet;

public final class ConnackMessage extends MqttMessage {
  public ConnackMessage(final FixedHeader header, final ConnackVariableHeader variableHeader,
      final ConnackPayload payload) {
    super(header, variableHeader, payload);
  }

  public ConnackVariableHeader getVariableHeader() {
    return (ConnackVariableHeader) variableHeader();
  }

  public ConnackPayload getPayload() {
    return (ConnackPayload) payload();
  }
}
