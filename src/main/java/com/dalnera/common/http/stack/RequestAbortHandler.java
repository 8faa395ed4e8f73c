/*
 * Adapts an Apache request to the AbortHandler interface, so that calling abort cancels the
 * wrapped request.
 */
package com.dalnera.common.http.stack;

import org.apache.http.client.methods.HttpUriRequest;

import com.dalnera.common.network.http.AbortHandler;

final class RequestAbortHandler implements AbortHandler {
  final HttpUriRequest request;

  RequestAbortHandler(HttpUriRequest request) {
    this.request = request;
  }

  @Override
  public final void abort() {
    this.request.abort();
  }
}
