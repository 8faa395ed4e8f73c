package com.facebook.rti.mqtt.common.config;

import android.content.SharedPreferences;

/**
 * Builds the connection config from the broker host names and the port in the host-name store.
 */
public final class ConnectionConfigProvider {
  public static final int DEFAULT_PORT = 1883;

  private final HostNameProvider hostNames;
  private final SharedPreferences prefs;

  public ConnectionConfigProvider(HostNameProvider hostNames, SharedPreferences prefs) {
    this.hostNames = hostNames;
    this.prefs = prefs;
  }

  public ConnectionConfig getConfig() {
    String host = hostNames.getHostName();
    return new ConnectionConfig(host != null ? host : hostNames.getFallbackHostName(),
        prefs.getInt("port", DEFAULT_PORT));
  }
}
