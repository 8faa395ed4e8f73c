package com.dalnera.layout;

import com.dalnera.common.api.ApiRequest;
import com.dalnera.common.network.http.HttpHeader;
import com.dalnera.common.network.http.RequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The request that uploads the push token, as a form post. */
public final class PushTokenRequests {
  private PushTokenRequests() {
  }

  public static ApiRequest createPushTokenRequest(String token) {
    final byte[] form;
    try {
      form = ("token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")).getBytes(StandardCharsets.UTF_8);
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
    RequestBuilder body = new RequestBuilder() {
      @Override
      public InputStream getContent() {
        return new ByteArrayInputStream(form);
      }

      @Override
      public HttpHeader getContentType() {
        return new HttpHeader("Content-Type", "application/x-www-form-urlencoded");
      }

      @Override
      public long getContentLength() {
        return form.length;
      }
    };
    return new ApiRequest(new RequestCallable(body), new ResponseTransformer());
  }
}
