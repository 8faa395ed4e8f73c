package com.dalnera.common.http.stack;

import a.a.a.c.b.h;

import com.dalnera.common.http.api.AbortHandler;

final class RequestAbortHandler implements AbortHandler {
  final h request;

  RequestAbortHandler(h request) {
    this.request = request;
  }

  @Override
  public final void abort() {
    this.request.i();
  }
}
