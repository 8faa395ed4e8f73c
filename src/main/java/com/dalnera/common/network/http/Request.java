package com.dalnera.common.network.http;

import java.net.URI;
import java.util.List;

public final class Request {
  public final HttpMethod method;
  public final URI uri;
  public final RequestBuilder body;
  public final List<HttpHeader> headers;

  Request(HttpMethod method, URI uri, RequestBuilder body, List<HttpHeader> headers) {
    this.method = method;
    this.uri = uri;
    this.body = body;
    this.headers = headers;
  }

  public final boolean hasHeader(String name) {
    for (HttpHeader header : headers) {
      if (header.name.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }
}
