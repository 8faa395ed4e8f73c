package com.facebook.rti.mqtt.common.config;

/**
 * Where and how the push client connects, and how it retries (times in seconds).
 */
public final class ConnectionConfig {
  public final String host;
  public final int port;
  public final int securePort = 443;
  public final boolean useSsl = false;
  public final int keepaliveInterval = 900;
  public final int pingTimeout = 60;
  public final int connectTimeout = 30;
  public final boolean useWakeLock = false;
  public final int responseTimeout = 60;
  public final int backgroundKeepaliveInterval = 900;
  public final int backToBackMaxAttemptsConnected = 3;
  public final int backToBackMaxAttemptsDisconnected = 1;
  public final int backToBackDelaySeconds = 0;
  public final int backOffMaxAttemptsConnected = Integer.MAX_VALUE;
  public final int backOffMaxAttemptsDisconnected = 0;
  public final int backOffDelaySeconds = 5;

  public ConnectionConfig(String host, int port) {
    this.host = host;
    this.port = port;
  }
}
