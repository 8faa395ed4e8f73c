package com.dalnera.common.config;

/**
 * Which share screen the app shows: one share button that leads to the contacts-import screen,
 * or a button per app (Instagram, Facebook, more). The per-app buttons unless set otherwise.
 */
public final class ShareConfig {
  public static volatile boolean singleShareButton;

  private ShareConfig() {
  }

  public static boolean useSingleShareButton() {
    return singleShareButton;
  }
}
