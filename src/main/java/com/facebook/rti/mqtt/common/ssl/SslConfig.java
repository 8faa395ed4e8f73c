package com.facebook.rti.mqtt.common.ssl;

import javax.net.ssl.SSLSocketFactory;

/** The TLS socket factory used when the config asks for SSL. */
public final class SslConfig {
  public final SSLSocketFactory socketFactory;

  public SslConfig(SSLSocketFactory socketFactory) {
    this.socketFactory = socketFactory;
  }
}
