package com.facebook.rti.mqtt.common.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class Futures {
  /** A future that is already done. */
  public static final Future<?> COMPLETED = CompletableFuture.completedFuture(null);

  private Futures() {
  }
}
