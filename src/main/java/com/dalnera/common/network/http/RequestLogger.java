package com.dalnera.common.network.http;

import android.util.Log;

import java.net.URI;

public final class RequestLogger {
  private static final String TAG = "RequestLogger";

  public static void logRequest(URI uri, String method, HttpHeader[] headers, RequestBuilder body) {
    StringBuilder text = new StringBuilder(method).append(' ').append(uri);
    for (HttpHeader header : headers) {
      text.append('\n').append(header.name).append(": ").append(header.value);
    }
    if (body != null) {
      text.append("\n(body of ").append(body.getContentLength()).append(" bytes)");
    }
    Log.d(TAG, text.toString());
  }
}
