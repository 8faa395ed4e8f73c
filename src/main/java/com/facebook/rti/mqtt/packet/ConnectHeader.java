package com.facebook.rti.mqtt.packet;

/**
 * The variable header of CONNECT: protocol version, flags and keep-alive seconds.
 */
public final class ConnectHeader {
  public final int protocolVersion;
  public final boolean hasUsername;
  public final boolean hasPassword;
  public final boolean hasWill;
  public final boolean willRetain;
  public final int willQos;
  public final boolean cleanSession;
  public final int keepAlive;

  public ConnectHeader(final int protocolVersion, final boolean hasUsername, final boolean hasPassword,
      final boolean hasWill, final boolean willRetain, final int willQos, final boolean cleanSession,
      final int keepAlive) {
    this.protocolVersion = protocolVersion;
    this.hasUsername = hasUsername;
    this.hasPassword = hasPassword;
    this.hasWill = hasWill;
    this.willRetain = willRetain;
    this.willQos = willQos;
    this.cleanSession = cleanSession;
    this.keepAlive = keepAlive;
  }
}
