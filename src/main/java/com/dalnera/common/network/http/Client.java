package com.dalnera.common.network.http;

/** Who a call is for, and whether its result is on screen now. */
public final class Client {
  public final ClientType type;
  public volatile ClientMode mode;

  Client(ClientType type, ClientMode mode) {
    this.type = type;
    this.mode = mode;
  }

  public final void setMode(ClientMode mode) {
    this.mode = mode;
  }
}
