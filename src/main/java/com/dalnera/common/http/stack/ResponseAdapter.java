/*
 * Presents an Apache HttpEntity through the RequestBuilder interface, so a received entity can be
 * read like a request body. Content and length come straight from the entity. The content type is
 * converted to HttpHeader, or null when the entity has none.
 */
package com.dalnera.common.http.stack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import com.dalnera.common.network.http.HttpHeader;
import com.dalnera.common.network.http.RequestBuilder;

import java.io.IOException;
import java.io.InputStream;

final class ResponseAdapter implements RequestBuilder {
  final RequestTracingInterceptor owner;

  final HttpEntity entity;

  ResponseAdapter(RequestTracingInterceptor owner, HttpEntity entity) {
    this.owner = owner;
    this.entity = entity;
  }

  @Override
  public final InputStream getContent() throws IOException {
    return this.entity.getContent();
  }

  @Override
  public final HttpHeader getContentType() {
    Header header = this.entity.getContentType();
    return header == null ? null : new HttpHeader(header.getName(), header.getValue());
  }

  @Override
  public final long getContentLength() {
    return this.entity.getContentLength();
  }
}
