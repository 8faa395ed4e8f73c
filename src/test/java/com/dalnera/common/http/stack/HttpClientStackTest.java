package com.dalnera.common.http.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnera.common.app.AppContext;
import com.dalnera.common.http.ssl.SslContextProvider;
import com.dalnera.common.network.http.CallResult;
import com.dalnera.common.network.http.ClientConfig;
import com.dalnera.common.network.http.HttpHeader;
import com.dalnera.common.network.http.HttpMethod;
import com.dalnera.common.network.http.HttpStack;
import com.dalnera.common.network.http.RequestBuilder;
import com.dalnera.common.network.http.RequestConfig;
import com.dalnera.common.network.http.ResponseData;
import com.dalnera.layout.export.LayoutHttpClientFactory;

import host.HttpsEndpoint;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.net.ssl.SSLPeerUnverifiedException;

@RunWith(RobolectricTestRunner.class)
public class HttpClientStackTest {
  private HttpStack stack;

  @Before
  public void setUp() {
    AppContext.context = RuntimeEnvironment.getApplication();
    stack = (HttpStack) new LayoutHttpClientFactory().get();
  }

  private static ResponseData send(HttpStack stack, HttpMethod method, String url, RequestBuilder body)
      throws IOException {
    RequestConfig config = new RequestConfig();
    config.method = method;
    config.url = url;
    config.body = body;
    return stack.performRequest(new CallResult(config.build(), new ClientConfig().build()));
  }

  private static RequestBuilder text(final String text, final String type) {
    return new RequestBuilder() {
      @Override
      public InputStream getContent() {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
      }

      @Override
      public HttpHeader getContentType() {
        return type == null ? null : new HttpHeader("Content-Type", type);
      }

      @Override
      public long getContentLength() {
        return text.length();
      }
    };
  }

  @Test
  public void getAndPostRoundTripOverPinnedTls() throws Exception {
    try (HttpsEndpoint endpoint = HttpsEndpoint.start()) {
      endpoint.serve("/hello", "hi".getBytes(StandardCharsets.UTF_8));

      ResponseData get = send(stack, HttpMethod.GET, "https://endpoint.example/hello", null);
      assertEquals(200, get.status);
      assertEquals(2, get.body.length);
      assertEquals("hi", new String(get.body.stream.readAllBytes(), StandardCharsets.UTF_8));
      get.body.close();

      ResponseData post = send(stack, HttpMethod.POST, "https://endpoint.example/prod/", text("token=abc", "text/plain"));
      assertEquals(200, post.status);
      assertEquals("{}", new String(post.body.stream.readAllBytes(), StandardCharsets.UTF_8));

      HttpsEndpoint.Exchange sent = endpoint.requests.get(1);
      assertEquals("POST /prod/", sent.method + " " + sent.path);
      assertEquals("token=abc", new String(sent.body, StandardCharsets.UTF_8));
      assertEquals("text/plain", sent.headers.get("Content-Type"));
      assertEquals(Locale.getDefault().toLanguageTag(), sent.headers.get("Accept-Language"));
      assertTrue(sent.headers.get("User-Agent"), sent.headers.get("User-Agent").startsWith("Layout "));

      assertEquals(200, send(stack, HttpMethod.POST, "https://endpoint.example/prod/", text("token=def", null)).status);
      assertNull(endpoint.requests.get(2).headers.get("Content-Type"));
    }
  }

  @Test
  public void aPeerWithoutAPinnedKeyIsRefused() throws Exception {
    String pins = System.getProperty(SslContextProvider.PINS);
    System.setProperty(SslContextProvider.PINS, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
    try (HttpsEndpoint endpoint = HttpsEndpoint.start()) {
      SchemeRegistry schemes = new SchemeRegistry();
      schemes.register(new Scheme("https", 443, new PinnedSslSocketFactory()));
      HttpStack unpinned = new HttpClientStack(
          new DefaultHttpClient(new ThreadSafeClientConnManager(schemes), new BasicHttpParams()));
      send(unpinned, HttpMethod.GET, "https://endpoint.example/prod/", null);
      fail("connected to an unpinned peer");
    } catch (SSLPeerUnverifiedException expected) {
      // refused
    } finally {
      System.setProperty(SslContextProvider.PINS, pins);
    }
  }

  @Test
  public void failuresComeBackAsStatusOrIOException() throws Exception {
    try (HttpsEndpoint endpoint = HttpsEndpoint.start()) {
      assertEquals(404, send(stack, HttpMethod.GET, "https://endpoint.example/none", null).status);
    }
    try {
      send(stack, HttpMethod.GET, "https://endpoint.example/prod/", null);
      fail("reached an endpoint that is gone");
    } catch (IOException expected) {
      // connection refused
    }
    try {
      send(stack, HttpMethod.DELETE, "https:///prod/", null);
      fail("sent a request without a host");
    } catch (ClientProtocolException expected) {
      // no host
    }
  }
}
