package com.dalnera.common.http.stack;

import a.a.a.c.b.h;
import a.a.a.d_2;
import a.a.a.g.b.r;
import a.a.a.j_2;
import a.a.a.k_2;
import a.a.a.p;
import a.a.a.q;

import com.dalnera.common.http.api.HttpHeader;
import com.dalnera.common.http.api.RequestLogger;

import java.net.URI;

final class RequestTracingInterceptor implements q {
  @Override
  public final void a(p request, a.a.a.k.d context) {
    if (!(request instanceof h)) {
      return;
    }
    h uriRequest = (h) request;
    URI url = uriRequest.h();
    if (uriRequest instanceof r) {
      p original = ((r) uriRequest).b;
      if (original instanceof h) {
        url = ((h) original).h();
      }
    }
    ResponseAdapter adapter = null;
    if ((request instanceof k_2)) {
      j_2 entity = ((k_2)request).b();
      if (entity != null) {
        adapter = new ResponseAdapter(this, entity);
      }
    }
    HttpHeader[] headers =
        new HttpHeader[uriRequest.d().length];
    for (int i = 0; i < headers.length; ++i) {
      d_2 header = uriRequest.d()[i];
      HttpHeader inHeader = new HttpHeader(header.c(), header.d());
      headers[i] = inHeader;
    }
    RequestLogger.logRequest(url, uriRequest.a_(), headers, adapter);
  }
}
