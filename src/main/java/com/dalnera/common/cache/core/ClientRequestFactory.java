package com.dalnera.common.cache.core;

import com.dalnera.common.executor.builder.ExecutorBuilder;
import com.dalnera.common.network.http.Client;

import java.util.concurrent.Executor;

/** Runs network jobs; the Client it hands back lets the caller change the job's mode while it runs. */
public final class ClientRequestFactory {
  public static final ClientRequestFactory instance = new ClientRequestFactory();

  private final Executor executor;

  private ClientRequestFactory() {
    ExecutorBuilder builder = ExecutorBuilder.newBuilder();
    builder.name = ClientRequestFactory.class.getName();
    executor = builder.build();
  }

  public final Client create(Runnable job, Client client) {
    executor.execute(job);
    return client;
  }
}
