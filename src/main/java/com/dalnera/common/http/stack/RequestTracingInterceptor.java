/*
 * Request interceptor that, for each outgoing URI request, gathers the URL, method, headers and
 * any body entity and passes them to RequestLogger; requests that are not HttpUriRequest are
 * skipped.
 */
package com.dalnera.common.http.stack;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.Header;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;

import com.dalnera.common.network.http.HttpHeader;
import com.dalnera.common.network.http.RequestLogger;

import java.net.URI;

final class RequestTracingInterceptor implements HttpRequestInterceptor {
  @Override
  public final void process(HttpRequest request, org.apache.http.protocol.HttpContext context) {
    if (!(request instanceof HttpUriRequest)) {
      return;
    }
    HttpUriRequest uriRequest = (HttpUriRequest) request;
    URI url = uriRequest.getURI();
    // For a wrapped request, the URI of the original request is logged instead when that original
    // is itself a URI request.
    if (uriRequest instanceof RequestWrapper) {
      HttpRequest original = ((RequestWrapper) uriRequest).getOriginal();
      if (original instanceof HttpUriRequest) {
        url = ((HttpUriRequest) original).getURI();
      }
    }
    // Stays null for requests that cannot carry a body, such as GET, and for enclosing requests
    // with a null entity.
    ResponseAdapter adapter = null;
    if ((request instanceof HttpEntityEnclosingRequest)) {
      HttpEntity entity = ((HttpEntityEnclosingRequest)request).getEntity();
      if (entity != null) {
        adapter = new ResponseAdapter(this, entity);
      }
    }
    // Copies each Apache header into an HttpHeader, keeping their order; getAllHeaders is called
    // again for each index.
    HttpHeader[] headers =
        new HttpHeader[uriRequest.getAllHeaders().length];
    for (int i = 0; i < headers.length; ++i) {
      Header header = uriRequest.getAllHeaders()[i];
      HttpHeader inHeader = new HttpHeader(header.getName(), header.getValue());
      headers[i] = inHeader;
    }
    RequestLogger.logRequest(url, uriRequest.getMethod(), headers, adapter);
  }
}
