package com.dalnera.common.network.http;

public final class ClientConfig {
  public ClientType type = ClientType.API;
  public ClientMode mode = ClientMode.OnScreen;

  public final Client build() {
    return new Client(type, mode);
  }
}
