package com.facebook.rti.mqtt.packet;

/** The structs {@link FieldMapSerializer} writes. */
public enum PropertyType {
  ClientInfo,
  GetIrisDiffs,
  ProxygenInfo,
  ConnPublishMessage,
  ConnectMessage,
}
