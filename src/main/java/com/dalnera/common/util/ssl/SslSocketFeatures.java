package com.dalnera.common.util.ssl;

import java.lang.reflect.Method;

/** Session tickets and SNI on the platform's OpenSSL sockets, reached by reflection where they exist. */
public final class SslSocketFeatures {
  private static SslSocketFeatures instance;

  public final boolean available;
  public final Class<?> sslSocketClass;
  public final Method enableMethod;
  public final Method setHostnameMethod;

  private SslSocketFeatures(Class<?> sslSocketClass, Method enableMethod, Method setHostnameMethod) {
    this.available = sslSocketClass != null;
    this.sslSocketClass = sslSocketClass;
    this.enableMethod = enableMethod;
    this.setHostnameMethod = setHostnameMethod;
  }

  public static synchronized SslSocketFeatures getInstance() {
    if (instance == null) {
      instance = new SslSocketFeatures(null, null, null);
      for (String name : new String[] {
          "com.android.org.conscrypt.OpenSSLSocketImpl",
          "org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl"}) {
        try {
          Class<?> socketClass = Class.forName(name);
          instance = new SslSocketFeatures(socketClass,
              socketClass.getMethod("setUseSessionTickets", boolean.class),
              socketClass.getMethod("setHostname", String.class));
          break;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
          // not this platform's socket
        }
      }
    }
    return instance;
  }
}
