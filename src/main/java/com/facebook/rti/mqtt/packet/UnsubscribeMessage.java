package com.facebook.rti.mqtt.packet;

public final class UnsubscribeMessage extends MqttMessage {
  public UnsubscribeMessage(final FixedHeader header, final MessageIdHeader variableHeader,
      final UnsubscribePayload payload) {
    super(header, variableHeader, payload);
  }

  public MessageIdHeader getVariableHeader() {
    return (MessageIdHeader) variableHeader();
  }

  public UnsubscribePayload getPayload() {
    return (UnsubscribePayload) payload();
  }
}
