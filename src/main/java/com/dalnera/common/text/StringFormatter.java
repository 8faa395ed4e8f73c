package com.dalnera.common.text;

import java.util.Locale;

public final class StringFormatter {
  /** Formats without the default locale's digits or separators. */
  public static String format(String format, Object... args) {
    return String.format(Locale.US, format, args);
  }
}
