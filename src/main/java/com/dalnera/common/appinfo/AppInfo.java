package com.dalnera.common.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
  /** The app's versionName, or "0" when the package manager does not know it. */
  public static String getVersion(Context context) {
    try {
      String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      return version == null ? "0" : version;
    } catch (PackageManager.NameNotFoundException e) {
      return "0";
    }
  }
}
