/*
 * Stand-in for SoLoader (Facebook's native-library loader, not served):
 * c.a(name) loads lib<name>.so through the system loader.
 */
package com.facebook.soloader;

public final class c {
  private c() {
  }

  public static void a(String shortName) {
    System.loadLibrary(shortName);
  }
}
