package com.facebook.config.store;

import java.util.HashMap;
import java.util.Map;

/** The config store: one Config per name, made on first use. */
public final class Store {
  private final Map<String, Config> configs = new HashMap<String, Config>();

  public final synchronized Config getConfig(String name) {
    Config config = configs.get(name);
    if (config == null) {
      config = new Config();
      configs.put(name, config);
    }
    return config;
  }
}
