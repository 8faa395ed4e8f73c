/*
 * Sends a Request through an Apache DefaultHttpClient and turns the reply into ResponseData.
 * performRequest builds an HttpGet, HttpPost or HttpDelete, attaches any body through
 * EntityAdapter, adds Accept-Language when it is missing, copies headers and registers an abort
 * handler before executing against a host derived from the URI. Status, reason phrase and headers
 * are copied back, and a streaming entity becomes the ResponseBody. An IOException aborts the
 * request and is rethrown, while a SecurityException is reported and rethrown wrapped in an
 * IOException.
 */
package com.dalnera.common.http.stack;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;

import com.facebook.debug.log.DebugLog;
import com.dalnera.common.errorreporting.ErrorReporter;
import com.dalnera.common.network.http.CallResult;
import com.dalnera.common.network.http.HttpHeader;
import com.dalnera.common.network.http.HttpStack;
import com.dalnera.common.network.http.Request;
import com.dalnera.common.network.http.ResponseBody;
import com.dalnera.common.network.http.ResponseData;
import com.dalnera.common.network.http.ResponseLogger;
import com.dalnera.common.util.locale.LocaleHeader;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class HttpClientStack extends HttpStack {
  private final org.apache.http.impl.client.DefaultHttpClient httpClient;

  private static final Class<?> logTag = HttpClientStack.class;

  public HttpClientStack(org.apache.http.impl.client.DefaultHttpClient httpClient) {
    this.httpClient = httpClient;
    // The tracing interceptor is attached only if debug logging is on when the stack is
    // constructed.
    if (DebugLog.isDebugEnabled()) {
        this.httpClient.addRequestInterceptor(new RequestTracingInterceptor());
    }
  }

  @Override
  public final ResponseData performRequest(CallResult call)
      throws IOException {
    Request request = call.request;
    org.apache.http.client.methods.HttpUriRequest uriRequest;
    IOException failure;
    try {
      Request innerRequest = call.request;
      switch (innerRequest.method) {
        case GET:
          uriRequest = new org.apache.http.client.methods.HttpGet(innerRequest.uri);
          break;
        case POST:
          uriRequest = new org.apache.http.client.methods.HttpPost(innerRequest.uri);
          break;
        case DELETE:
          uriRequest = new org.apache.http.client.methods.HttpDelete(innerRequest.uri);
          break;
        default:
          // This is not an IOException or SecurityException, so it escapes both handlers below
          // without aborting anything.
          throw new UnsupportedOperationException();
      }

      // Only POST builds an entity-enclosing request here, so a body is expected only on POST
      // requests.
      if (innerRequest.body != null) {
        ((HttpEntityEnclosingRequest)uriRequest).setEntity(new EntityAdapter(innerRequest.body));
      }
      // request and innerRequest are the same object, so the header added to its list here is
      // copied by the loop below; this step must stay before that loop, and it changes the
      // caller's Request.
      if (!request.hasHeader("Accept-Language")) {
        String languageHeader = LocaleHeader.getAcceptLanguage();
        request.headers.add(new HttpHeader("Accept-Language", languageHeader));
      }
      for (HttpHeader header : innerRequest.headers) {
        uriRequest.addHeader(new org.apache.http.message.BasicHeader(header.name, header.value));
      }
      // Registered before execute so that aborting the call can cancel the request while it is in
      // flight.
      call.setAbortHandler(new RequestAbortHandler(uriRequest));

      try {
        org.apache.http.impl.client.AbstractHttpClient client = this.httpClient;
        URI uri = uriRequest.getURI();
        HttpHost target = null;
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
                      // If the colon is the last character, the port keeps the value from
                      // uri.getPort(), which is -1 when the URI has no port.
                      port = colon + 1 < host.length()
                          ? Integer.parseInt(host.substring(colon + 1)) : port;
                      host = host.substring(0, colon);
                    }
                  }
                }
              }
              String scheme = uri.getScheme();
              if (host != null) {
                target = new HttpHost(host, port, scheme);
              } else {
                target = null;
              }
            } else {
              target = null;
            }
          }
          if (target == null) {
            // ClientProtocolException is an IOException, so it is caught below and the request is
            // aborted before it is rethrown.
            throw new ClientProtocolException("URI does not specify a valid host name: " + uri);
          }
        }
        HttpResponse response = client.execute(target, uriRequest);

        List<HttpHeader> headers = new ArrayList<HttpHeader>();
        for (org.apache.http.Header header : response.getAllHeaders()) {
          headers.add(new HttpHeader(header.getName(), header.getValue()));
        }

        ResponseData responseData = new ResponseData(
            response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), headers);

        final HttpEntity entity = response.getEntity();
        // The body is set only for a streaming entity; otherwise ResponseData keeps whatever body
        // it was constructed with.
        if (entity != null && entity.isStreaming()) {
          responseData.body = new ResponseBody(entity.getContent(), entity.getContentLength());
        }

        if (DebugLog.isDebugEnabled()) {
          ResponseLogger.logResponse(responseData);
        }

        return responseData;
      } catch (IOException e) {
        // The failure is held rather than rethrown at once so that the abort below runs after both
        // try blocks.
        failure = e;
      }
    } catch (SecurityException e)
    {
      // The SecurityException path returns early through its own throw, so it skips the abort and
      // the pool-timeout report.
      ErrorReporter.log("chboy_http_stack_security_exception", "chboy_http_stack_security_exception", e);
      throw new IOException("Send request failed caused by SecurityException", e);
    }
    uriRequest.abort();
    // A pool timeout is additionally reported together with the request URL before the original
    // exception is rethrown.
    if (failure instanceof org.apache.http.conn.ConnectionPoolTimeoutException) {
      ErrorReporter.report("connection_pool_timeout", "url : " + uriRequest.getURI(), failure);
    }
    throw failure;
  }
}
