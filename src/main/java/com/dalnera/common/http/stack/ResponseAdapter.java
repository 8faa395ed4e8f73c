package com.dalnera.common.http.stack;

import a.a.a.d_2;
import a.a.a.j_2;

import com.dalnera.common.http.api.HttpHeader;
import com.dalnera.common.http.api.RequestBuilder;

import java.io.IOException;
import java.io.InputStream;

final class ResponseAdapter implements RequestBuilder {
  final RequestTracingInterceptor owner;

  final j_2 entity;

  ResponseAdapter(RequestTracingInterceptor owner, j_2 entity) {
    this.owner = owner;
    this.entity = entity;
  }

  @Override
  public final InputStream getContent() throws IOException {
    return this.entity.f();
  }

  @Override
  public final HttpHeader getContentType() {
    d_2 header = this.entity.d();
    return new HttpHeader(header.c(), header.d());
  }

  @Override
  public final long getContentLength() {
    return this.entity.c();
  }
}
