package com.dalnera.common.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** This install's device id: a random UUID made on first use and kept in the app's preferences. */
public final class DeviceIdProvider {
  private static final DeviceIdProvider instance = new DeviceIdProvider();

  private String deviceId;

  public static DeviceIdProvider getInstance() {
    return instance;
  }

  public final synchronized String getDeviceId(Context context) {
    if (deviceId == null) {
      SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
      deviceId = prefs.getString("device_id", null);
      if (deviceId == null) {
        deviceId = UUID.randomUUID().toString();
        prefs.edit().putString("device_id", deviceId).apply();
      }
    }
    return deviceId;
  }
}
