package com.dalnera.common.http.stack;

import a.a.a.c.d_2;
import a.a.a.j_2;
import a.a.a.k_2;
import a.a.a.m;
import a.a.a.r;

import com.facebook.debug.log.DebugLog;
import com.dalnera.common.errorreporting.ErrorReporter;
import com.dalnera.common.http.api.CallResult;
import com.dalnera.common.http.api.HttpHeader;
import com.dalnera.common.http.api.HttpStack;
import com.dalnera.common.http.api.Request;
import com.dalnera.common.http.api.ResponseBody;
import com.dalnera.common.http.api.ResponseData;
import com.dalnera.common.http.api.ResponseLogger;
import com.dalnera.common.util.locale.LocaleHeader;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class HttpClientStack extends HttpStack {
  private final a.a.a.g.b.h httpClient;

  private static final Class<?> logTag = HttpClientStack.class;

  public HttpClientStack(a.a.a.g.b.h httpClient) {
    this.httpClient = httpClient;
    if (DebugLog.isDebugEnabled()) {
        this.httpClient.a(new RequestTracingInterceptor());
    }
  }

  @Override
  public final ResponseData performRequest(CallResult challenge)
      throws IOException {
    Request request = challenge.request;
    a.a.a.c.b.h uriRequest;
    IOException failure;
    try {
      Request innerRequest = challenge.request;
      switch (innerRequest.method) {
        case GET:
          uriRequest = new a.a.a.c.b.d(innerRequest.uri);
          break;
        case POST:
          uriRequest = new a.a.a.c.b.f(innerRequest.uri);
          break;
        case DELETE:
          uriRequest = new a.a.a.c.b.b_2(innerRequest.uri);
          break;
        default:
          throw new UnsupportedOperationException();
      }

      if (innerRequest.body != null) {
        ((k_2)uriRequest).a(new EntityAdapter(innerRequest.body));
      }
      for (HttpHeader header : innerRequest.headers) {
        uriRequest.a(new a.a.a.i.b_2(header.name, header.value));
      }
      challenge.setAbortHandler(new RequestAbortHandler(uriRequest));

      try {
        a.a.a.g.b.b_2 client = this.httpClient;
        URI uri = uriRequest.h();
        m target = null;
        // Resolve the target host of an absolute URI, falling back to its authority
        if (uri.isAbsolute()) {
          if (uri != null) {
            if (uri.isAbsolute()) {
              int port = uri.getPort();
              String host = uri.getHost();
              if (host == null) {
                host = uri.getAuthority();
                if (host != null) {
                  int at = host.indexOf('@');
                  if (at >= 0) {
                    if (host.length() > at + 1) {
                      host = host.substring(at + 1);
                    } else {
                      host = null;
                    }
                  }
                  if (host != null) {
                    int colon = host.indexOf(':');
                    if (colon >= 0) {
                      port = colon + 1 < host.length()
                          ? Integer.parseInt(host.substring(colon + 1)) : port;
                      host = host.substring(0, colon);
                    }
                  }
                }
              }
              String scheme = uri.getScheme();
              if (host != null) {
                target = new m(host, port, scheme);
              } else {
                target = null;
              }
            } else {
              target = null;
            }
          }
          if (target == null) {
            throw new d_2("URI does not specify a valid host name: " + uri);
          }
        }
        r response = client.a(target, uriRequest);

        List<HttpHeader> headers = new ArrayList<HttpHeader>();
        for (a.a.a.d_2 d : response.d()) {
          headers.add(new HttpHeader(d.c(), d.d()));
        }

        if (!request.hasHeader("Accept-Language")) {
          String languageHeader = LocaleHeader.getAcceptLanguage();
          request.headers.add(new HttpHeader("Accept-Language", languageHeader));
        }

        ResponseData responseData = new ResponseData(
            response.a().b(), response.a().c(), headers);

        final j_2 entity = response.b();
        if (entity != null && entity.g()) {
          responseData.body = new ResponseBody(entity.f(), entity.c());
        }

        if (DebugLog.isDebugEnabled()) {
          ResponseLogger.logResponse(responseData);
        }

        return responseData;
      } catch (IOException e) {
        failure = e;
      }
    } catch (SecurityException e)
    {
      ErrorReporter.log("chboy_http_stack_security_exception", "chboy_http_stack_security_exception", e);
      throw new IOException("Send request failed caused by SecurityException", e);
    }
    uriRequest.i();
    if (failure instanceof a.a.a.d.h) {
      ErrorReporter.report("connection_pool_timeout", "url : " + uriRequest.h(), failure);
    }
    throw failure;
  }
}
