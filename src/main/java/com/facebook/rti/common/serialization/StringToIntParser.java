package com.facebook.rti.common.serialization;

public final class StringToIntParser {
  private StringToIntParser() {
  }

  /** @return the integer the string holds, or null when it holds none. */
  public static Integer parse(String value) {
    try {
      return value == null ? null : Integer.valueOf(value);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
