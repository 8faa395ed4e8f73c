package com.facebook.rti.common.util;

/**
 * Supplies the id of this device, the MQTT client id.
 */
public interface DeviceIdProvider {
  String getDeviceId();
}
