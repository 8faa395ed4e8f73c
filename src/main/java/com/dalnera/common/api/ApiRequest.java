package com.dalnera.common.api;

import com.dalnera.common.functions.ResponseTransformerBase;
import com.dalnera.common.network.http.CallResult;

import java.util.concurrent.Callable;

/** A call to make, and what to make of its response. */
public final class ApiRequest {
  final Callable<CallResult> call;
  final ResponseTransformerBase transformer;

  public ApiRequest(Callable<CallResult> call, ResponseTransformerBase transformer) {
    this.call = call;
    this.transformer = transformer;
  }
}
