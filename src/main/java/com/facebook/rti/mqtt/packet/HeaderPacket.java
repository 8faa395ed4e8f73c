package com.facebook.rti.mqtt.packet;

/**
 * used to represent an MqttMessage packet when a variable header is needed but not a payload
 */
public final class HeaderPacket extends MqttMessage {
  @Override public String toString() {
    return super.toString() + " " + variableHeader().toString();
  }
 
  public HeaderPacket(final FixedHeader fixedHeader, final MessageIdHeader variableHeader) {
    super(fixedHeader, variableHeader, null);
  }
 
  public MessageIdHeader getHeader() {
    return (MessageIdHeader) variableHeader();
  }
}
