package com.dalnera.common.network.http;

public enum HttpMethod {
  GET,
  POST,
  DELETE
}
