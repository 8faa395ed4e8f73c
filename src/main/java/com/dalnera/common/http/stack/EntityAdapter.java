/*
 * Adapts a RequestBuilder body into an Apache HttpEntity so HttpClient can send it. Length and
 * content type are taken from the builder, and writeTo copies a freshly obtained content stream
 * into the output. The entity reports itself repeatable, not chunked, not streaming and with no
 * content encoding.
 */
package com.dalnera.common.http.stack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import com.dalnera.common.network.http.HttpHeader;
import com.dalnera.common.network.http.RequestBuilder;
import com.dalnera.common.io.util.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class EntityAdapter implements HttpEntity {
  private final RequestBuilder body;

  EntityAdapter(RequestBuilder body) {
    this.body = body;
  }

  @Override
  public final boolean isRepeatable() {
    return true;
  }

  @Override
  public final boolean isChunked() {
    return false;
  }

  @Override
  public final long getContentLength() {
    return this.body.getContentLength();
  }

  @Override
  public final Header getContentType() {
    HttpHeader contentType = this.body.getContentType();
    // The builder's HttpHeader is converted into an Apache BasicHeader, and null is passed through
    // when the builder has no content type.
    return contentType == null ? null : new org.apache.http.message.BasicHeader(contentType.name, contentType.value);
  }

  @Override
  public final Header getContentEncoding() {
    return null;
  }

  @Override
  public final InputStream getContent() throws IOException {
    return this.body.getContent();
  }

  @Override
  public final void writeTo(OutputStream outStream) throws IOException {
    InputStream inStream = null;
    try {
      inStream = this.body.getContent();
      // Copies in 4096-byte chunks until read returns -1; only the count actually read is written,
      // so a short final read adds no stale bytes.
      byte[] buffer = new byte[4096];
      int count = 0;
      while ((count = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, count);
      }
    } finally {
      // Closes the input stream even when reading or writing throws; the output stream belongs to
      // the caller and is left open.
      Closeables.closeQuietly(inStream);
    }
  }

  @Override
  public final boolean isStreaming() {
    return false;
  }

  @Override
  public final void consumeContent() {
    // each getContent() opens its own stream, and writeTo closes it: nothing is held
  }
}
