package com.dalnera.common.network.http;

import java.io.IOException;
import java.io.InputStream;

/** The body of a request: its content, type and length (-1 if unknown). */
public interface RequestBuilder {
  InputStream getContent() throws IOException;

  HttpHeader getContentType();

  long getContentLength();
}
