package com.facebook.config.store;

public interface ConfigEditor {
  void putString(String key, String value);

  void putInt(String key, int value);
}
