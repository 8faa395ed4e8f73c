package com.dalnera.common.notifications;

/** Whether this app sends push notifications at all (it does); the system may still block them. */
public final class NotificationSettings {
  private NotificationSettings() {
  }

  public static boolean isEnabled() {
    return true;
  }
}
