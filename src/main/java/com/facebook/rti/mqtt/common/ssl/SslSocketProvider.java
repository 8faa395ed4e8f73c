package com.facebook.rti.mqtt.common.ssl;

import java.net.Socket;

public final class SslSocketProvider {
  private SslSocketProvider() {
  }

  /** A plain, unconnected socket; TLS is layered on it once it connects. */
  public static Socket newSocket() {
    return new Socket();
  }
}
