package com.facebook.rti.mqtt.common.util;

public final class TextUtils {
  private TextUtils() {
  }

  public static boolean isNullOrEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
