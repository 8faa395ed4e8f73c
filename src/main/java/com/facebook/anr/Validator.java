package com.facebook.anr;

/**
 * Decides whether ANR reports are wanted, once the app knows.
 */
public interface Validator {
  boolean isValid();
}
