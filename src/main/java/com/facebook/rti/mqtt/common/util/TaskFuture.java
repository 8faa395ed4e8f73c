package com.facebook.rti.mqtt.common.util;

import java.util.concurrent.FutureTask;

/**
 * The outcome of a request: done when it runs, cancelled when the request fails.
 */
public final class TaskFuture<V> extends FutureTask<V> {
  public TaskFuture(Runnable task, V result) {
    super(task, result);
  }
}
