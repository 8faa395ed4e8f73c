package com.facebook.rti.mqtt.common.analytics;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;
import java.util.zip.DataFormatException;

public enum ErrorCode {
  TIMEOUT,
  NETWORK_ERROR,
  PROTOCOL_ERROR,
  UNKNOWN;

  public static ErrorCode fromThrowable(Throwable e) {
    if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
      return TIMEOUT;
    }
    if (e instanceof DataFormatException) {
      return PROTOCOL_ERROR;
    }
    return e instanceof IOException ? NETWORK_ERROR : UNKNOWN;
  }
}
