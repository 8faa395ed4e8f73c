package com.facebook.rti.mqtt.auth;

/** The device id and device secret the broker issued. */
public final class AppCredentials {
  public final String first;
  public final String second;

  public AppCredentials(String first, String second) {
    this.first = first;
    this.second = second;
  }
}
