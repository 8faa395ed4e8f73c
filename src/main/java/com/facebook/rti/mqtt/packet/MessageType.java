package com.facebook.rti.mqtt.packet;

/**
 * MQTT control packet types; the ordinal is the type number on the wire.
 */
public enum MessageType {
  RESERVED,
  CONNECT,
  CONNACK,
  PUBLISH,
  PUBACK,
  PUBREC,
  PUBREL,
  PUBCOMP,
  SUBSCRIBE,
  SUBACK,
  UNSUBSCRIBE,
  UNSUBACK,
  PINGREQ,
  PINGRESP,
  DISCONNECT;

  public static MessageType fromValue(int value) {
    return values()[value];
  }
}
