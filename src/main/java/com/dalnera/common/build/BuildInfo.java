package com.dalnera.common.build;

import android.content.pm.ApplicationInfo;

import com.dalnera.common.app.AppContext;

/**
 * What kind of build the app is, from whether the application is debuggable.
 */
public final class BuildInfo {
  private BuildInfo() {
  }

  public static boolean isDebuggable() {
    return (AppContext.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static boolean isInternal() {
    return isDebuggable();
  }

  public static boolean isReleaseBuild() {
    return !isDebuggable();
  }
}
