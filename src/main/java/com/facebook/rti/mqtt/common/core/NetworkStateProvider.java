package com.facebook.rti.mqtt.common.core;

public interface NetworkStateProvider {
  String getNetworkType();

  String getNetworkSubtype();
}
