package com.facebook.rti.mqtt.credentials;

public enum CredentialsState {
  EMPTY,
  STORED,
}
