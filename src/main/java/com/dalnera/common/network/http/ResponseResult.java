package com.dalnera.common.network.http;

public final class ResponseResult {
  public int status;
}
