package com.dalnera.common.config;

/**
 * Which share screen the app shows: one share button that leads to the contacts-import screen,
 * or a button per app (Instagram, Facebook, more). The per-app buttons unless the app's JVM is
 * started with -Dlayout.singleShareButton=true.
 */
public final class ShareConfig {
  private ShareConfig() {
  }

  public static boolean useSingleShareButton() {
    return Boolean.getBoolean("layout.singleShareButton");
  }
}
