package com.facebook.rti.mqtt.packet;

/**
 * used to represent an MqttMessage packet that contains a variable header and a payload
 */
public final class PayloadPacket extends MqttMessage {
  @Override public Object payload() {
    return getPayload();
  }
 
  @Override public String toString() {
    return super.toString() + " " + variableHeader().toString();
  }
 
  public PayloadPacket(
      final FixedHeader fixedHeader,
      final PublishVariableHeader variableHeader,
      final byte[] payload) {
    super(fixedHeader, variableHeader, payload);
  }
 
  public PublishVariableHeader getVariableHeader() {
    return (PublishVariableHeader) variableHeader();
  }
 
  public byte[] getPayload() {
    return (byte[]) super.payload();
  }
}
