/*
 * Loads the sampling configuration from a Store once, at construction, and provides a shared
 * random generator.
 */
package com.facebook.sampling;

import com.facebook.config.store.Config;
import com.facebook.config.store.Store;

import java.util.Random;

public final class SamplingPolicy {
  public final Config config;
  public final Random random = new Random();

  public SamplingPolicy(Store store) {
    this.config = store.getConfig("analytics_sampling_policy");
  }
}
