package com.dalnera.common.network.useragent;

import android.content.Context;
import android.os.Build;

public final class UserAgentInfo {
  /** The device part of the user agent: "(manufacturer model; release; density dpi)". */
  public static String getDeviceInfo(Context context) {
    return "(" + Build.MANUFACTURER + " " + Build.MODEL + "; " + Build.VERSION.RELEASE + "; "
        + context.getResources().getDisplayMetrics().densityDpi + "dpi)";
  }
}
