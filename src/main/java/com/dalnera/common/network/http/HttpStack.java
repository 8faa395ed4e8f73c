package com.dalnera.common.network.http;

import java.io.IOException;

public abstract class HttpStack {
  public abstract ResponseData performRequest(CallResult call) throws IOException;
}
