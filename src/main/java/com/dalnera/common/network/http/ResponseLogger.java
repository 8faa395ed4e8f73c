package com.dalnera.common.network.http;

import android.util.Log;

public final class ResponseLogger {
  private static final String TAG = "ResponseLogger";

  public static void logResponse(ResponseData response) {
    StringBuilder text = new StringBuilder().append(response.status).append(' ').append(response.reason);
    for (HttpHeader header : response.headers) {
      text.append('\n').append(header.name).append(": ").append(header.value);
    }
    Log.d(TAG, text.toString());
  }
}
