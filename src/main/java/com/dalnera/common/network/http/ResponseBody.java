package com.dalnera.common.network.http;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A streamed response body; the reader closes it. */
public final class ResponseBody implements Closeable {
  public final InputStream stream;
  public final long length;

  public ResponseBody(InputStream stream, long length) {
    this.stream = stream;
    this.length = length;
  }

  @Override
  public final void close() throws IOException {
    stream.close();
  }
}
