package com.facebook.rti.mqtt.packet;

/**
 * An MQTT packet: fixed header, variable header and payload.
 */
public class MqttMessage {
  public final FixedHeader header;
  private final Object variableHeader;
  private final Object payload;

  public MqttMessage(final FixedHeader header, final Object variableHeader, final Object payload) {
    this.header = header;
    this.variableHeader = variableHeader;
    this.payload = payload;
  }

  public Object variableHeader() {
    return variableHeader;
  }

  public Object payload() {
    return payload;
  }

  @Override public String toString() {
    return header.toString();
  }
}
