package com.dalnera.common.network.http;

public interface AbortHandler {
  void abort();
}
