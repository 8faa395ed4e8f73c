package com.dalnera.common.http.stack;

import a.a.a.d_2;
import a.a.a.j_2;

import com.dalnera.common.http.api.HttpHeader;
import com.dalnera.common.http.api.RequestBuilder;
import com.dalnera.common.io.util.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class EntityAdapter implements j_2 {
  private final RequestBuilder response;

  EntityAdapter(RequestBuilder response) {
    this.response = response;
  }

  @Override
  public final boolean a() {
    return true;
  }

  @Override
  public final boolean b() {
    return false;
  }

  @Override
  public final long c() {
    return this.response.getContentLength();
  }

  @Override
  public final d_2 d() {
    HttpHeader e = this.response.getContentType();
    return new a.a.a.i.b_2(e.name, e.value);
  }

  @Override
  public final d_2 e() {
    return null;
  }

  @Override
  public final InputStream f() throws IOException {
    return this.response.getContent();
  }

  @Override
  public final void a(OutputStream outStream) throws IOException {
    InputStream inStream = null;
    try {
      inStream = this.response.getContent();
      byte[] buffer = new byte[4096];
      int count = 0;
      while ((count = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, count);
      }
    } finally {
      Closeables.closeQuietly(inStream);
    }
  }

  @Override
  public final boolean g() {
    return false;
  }
}
