package com.dalnera.common.util.locale;

import java.util.Locale;

public final class LocaleHeader {
  /** The Accept-Language value for the default locale, e.g. "en-US". */
  public static String getAcceptLanguage() {
    return Locale.getDefault().toLanguageTag();
  }
}
