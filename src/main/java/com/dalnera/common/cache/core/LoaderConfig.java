package com.dalnera.common.cache.core;

import com.dalnera.common.network.http.HttpStack;

/** The image loader's settings; httpStack is the app's (LayoutHttpClientFactory's) and must be set before network loads. */
public final class LoaderConfig {
  public String cacheName = "images";
  public long maxAge = 7L * 24 * 60 * 60 * 1000;
  public int maxDecodes = 2;
  public HttpStack httpStack;
}
