package com.facebook.rti.mqtt.common.state;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version code, sent in CONNECT.
 */
public final class DeviceInfo {
  public final Long appVersionCode;

  public DeviceInfo(Context context) {
    Long versionCode = null;
    try {
      versionCode = (long) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // unknown version
    }
    this.appVersionCode = versionCode;
  }
}
