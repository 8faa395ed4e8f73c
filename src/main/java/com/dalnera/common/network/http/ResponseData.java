package com.dalnera.common.network.http;

import java.util.List;

public final class ResponseData {
  public final int status;
  public final String reason;
  public final List<HttpHeader> headers;
  public ResponseBody body;

  public ResponseData(int status, String reason, List<HttpHeader> headers) {
    this.status = status;
    this.reason = reason;
    this.headers = headers;
  }
}
