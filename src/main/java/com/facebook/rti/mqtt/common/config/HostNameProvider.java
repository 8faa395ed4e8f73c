package com.facebook.rti.mqtt.common.config;

public interface HostNameProvider {
  String getHostName();

  String getFallbackHostName();
}
