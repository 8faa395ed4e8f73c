package com.facebook.rti.mqtt.auth;

/** MQTT user name and password, and when they expire. */
public final class AuthCredentials {
  public final String first;
  public final String second;
  public final long expiresAt;

  public AuthCredentials(String first, String second, long expiresAt) {
    this.first = first;
    this.second = second;
    this.expiresAt = expiresAt;
  }
}
