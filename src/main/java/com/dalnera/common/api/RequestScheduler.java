package com.dalnera.common.api;

import com.dalnera.common.network.http.HttpStack;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/** Runs API requests on an executor over the app's HTTP stack, which the app sets at start. */
public final class RequestScheduler {
  public static HttpStack httpStack;

  private RequestScheduler() {
  }

  public static FutureTask<Object> schedule(final ApiRequest request, Executor executor) {
    FutureTask<Object> task = new FutureTask<Object>(() -> request.transformer.transform(httpStack.performRequest(request.call.call())));
    executor.execute(task);
    return task;
  }
}
