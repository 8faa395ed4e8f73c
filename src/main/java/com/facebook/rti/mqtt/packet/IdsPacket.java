/*
 * Pairs a fixed header with a message-id variable header and an id-list payload, giving typed
 * access to both by casting what MqttMessage stores.
 */
package com.facebook.rti.mqtt.packet;

/**
 * used to represent an MqttMessage packet that contains an IdList
 */
public final class IdsPacket extends MqttMessage {
  @Override public String toString() {
    return super.toString() + " " + variableHeader().toString();
  }
 
  public IdsPacket(
      final FixedHeader fixedHeader,
      final MessageIdHeader messageId,
      final IdList ids) {
    super(fixedHeader, messageId, ids);
  }
 
  public MessageIdHeader getHeader() {
    return (MessageIdHeader) variableHeader();
  }

  public IdList getIds() {
    return (IdList) payload();
  }
}
