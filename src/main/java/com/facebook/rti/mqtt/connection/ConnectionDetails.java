package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.common.config.ConnectionConfig;

/**
 * This interface holds the connection details needed to establish a connection.
 */
public interface ConnectionDetails {
  public String getEndpoint();
  public String getToken();
  public String getDeviceId();
  public String getRegion();
  /**
   * Tells whether these details correspond to the given config; each implementation decides the
   * rules.
   */
  public boolean matches(ConnectionConfig cfg);
  public void refresh();
}
