package com.dalnera.common.io.util;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // nothing to do: the stream is done with
    }
  }
}
