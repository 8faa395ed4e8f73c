package com.facebook.sampling;

import java.io.IOException;

/**
 * Exception thrown by {@link SamplingConfigParser} if the JSON sampling config is missing a checksum.
 */
public final class MissingChecksumException extends IOException {
  public MissingChecksumException(String message) {
    super(message);
  }
}
