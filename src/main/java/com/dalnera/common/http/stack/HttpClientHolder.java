/*
 * Lazily builds one shared scheme registry that maps http and https to their default ports and
 * socket factories, and hands it out through a synchronized getter.
 */
package com.dalnera.common.http.stack;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;

public class HttpClientHolder {
  private static SchemeRegistry client;
  
  private static final Class<?> logTag = HttpClientHolder.class;
  
  public static synchronized SchemeRegistry getClient() {
    // Because the method is synchronized, concurrent first callers create and register only one
    // registry.
    if (client == null) {
      client = new SchemeRegistry();
      
      //Need to set scheme's such as http, https
      client.register(new Scheme("http", 80, new PlainSocketFactory()));
      client.register(new Scheme("https", 443, new PinnedSslSocketFactory()));
    }
    
    return client;
  }
}
