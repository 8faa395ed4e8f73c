package com.dalnera.common.cache.core;

/** Where an image comes from: a URL, file:/, emoji:/ or preview:/ uri, keyed in the caches by the uri. */
public final class ImageSource {
  public final String cacheKey;
  public final String uri;
  public final String url;

  public ImageSource(String uri) {
    this.cacheKey = uri;
    this.uri = uri;
    this.url = uri;
  }
}
