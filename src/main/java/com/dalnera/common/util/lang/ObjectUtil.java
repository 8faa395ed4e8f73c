package com.dalnera.common.util.lang;

import java.util.Objects;

public final class ObjectUtil {
  private ObjectUtil() {
  }

  /** True when both are null or a.equals(b). */
  public static boolean equal(Object a, Object b) {
    return Objects.equals(a, b);
  }
}
