package com.dalnera.common.inject.provider;

public interface Provider {
  Object get();
}
