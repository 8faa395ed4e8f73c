package com.facebook.rti.mqtt.packet;

public final class UnsubackMessage extends MqttMessage {
  public UnsubackMessage(final FixedHeader header, final MessageIdHeader variableHeader) {
    super(header, variableHeader, null);
  }

  public MessageIdHeader getHeader() {
    return (MessageIdHeader) variableHeader();
  }
}
