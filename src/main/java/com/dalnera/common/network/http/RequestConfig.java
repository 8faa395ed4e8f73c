package com.dalnera.common.network.http;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class RequestConfig {
  public HttpMethod method = HttpMethod.GET;
  public String url;
  public RequestBuilder body;
  public final List<HttpHeader> headers = new ArrayList<HttpHeader>();

  public final Request build() {
    return new Request(method, URI.create(url), body, new ArrayList<HttpHeader>(headers));
  }
}
