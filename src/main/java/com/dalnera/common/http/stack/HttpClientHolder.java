package com.dalnera.common.http.stack;

import a.a.a.d.c.c;
import a.a.a.d.c.d;
import a.a.a.d.c.e;

public class HttpClientHolder {
  private static e client;
  
  private static final Class<?> logTag = HttpClientHolder.class;
  
  public static synchronized e getClient() {
    if (client == null) {
      client = new e();
      
      //Need to set scheme's such as http, https
      client.a(new d("http", 80, new c()));
      client.a(new d("https", 443, new PinnedSslSocketFactory()));
    }
    
    return client;
  }
}
