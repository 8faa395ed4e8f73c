package com.dalnera.common.network.http;

public enum ClientMode {
  OnScreen,
  OffScreen
}
