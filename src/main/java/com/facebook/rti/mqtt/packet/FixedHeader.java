package com.facebook.rti.mqtt.packet;

/**
 * The first byte of an MQTT packet: type, dup flag, qos and retain.
 */
public final class FixedHeader {
  public final MessageType type;
  public boolean dup;
  public final int qos;
  public final boolean retain;

  public FixedHeader(final MessageType type, final boolean dup, final int qos, final boolean retain) {
    this.type = type;
    this.dup = dup;
    this.qos = qos;
    this.retain = retain;
  }

  @Override public String toString() {
    return type + (dup ? " dup" : "") + " qos=" + qos + (retain ? " retain" : "");
  }
}
