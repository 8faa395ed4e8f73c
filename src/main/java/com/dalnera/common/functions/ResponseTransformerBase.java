package com.dalnera.common.functions;

/** Turns the outcome of a call into what its caller wants. */
public interface ResponseTransformerBase {
  Object transform(Object obj);
}
