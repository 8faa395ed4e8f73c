package com.facebook.rti.common.util.base;

public final class Strings {
  private Strings() {
  }

  public static boolean equal(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }
}
