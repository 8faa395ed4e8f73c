/*
 * Stand-in for SoLoader (Facebook's native-library loader, not served):
 * loadLibrary(name) loads lib<name>.so through the system loader.
 */
package com.facebook.soloader;

public final class SoLoader {
  private SoLoader() {
  }

  public static void loadLibrary(String shortName) {
    System.loadLibrary(shortName);
  }
}
