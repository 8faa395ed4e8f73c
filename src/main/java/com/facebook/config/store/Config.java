package com.facebook.config.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One named config of the store: the values a parser puts into it. */
public final class Config implements ConfigEditor {
  public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

  @Override
  public final void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public final void putInt(String key, int value) {
    values.put(key, value);
  }
}
