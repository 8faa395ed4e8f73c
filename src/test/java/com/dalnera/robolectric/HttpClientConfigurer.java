package com.dalnera.robolectric;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's sandbox takes a class from android-all before the class path, and android-all
 * carries a partial legacy org.apache.http. Left to the class path, every org.apache.http class
 * is the real httpclient's (the pom lists it before android-all). Named in
 * META-INF/services/org.robolectric.config.AndroidConfigurer.
 */
public class HttpClientConfigurer extends AndroidConfigurer {
  public HttpClientConfigurer(ShadowProviders shadowProviders) {
    super(shadowProviders);
  }

  @Override
  public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
    super.configure(builder, interceptors);
    builder.doNotAcquirePackage("org.apache.http.");
  }
}
