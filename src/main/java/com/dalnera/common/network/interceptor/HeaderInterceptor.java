package com.dalnera.common.network.interceptor;

import org.apache.http.protocol.RequestUserAgent;

/** Sends the user agent set in the client's params (HttpProtocolParams.setUserAgent). */
public final class HeaderInterceptor extends RequestUserAgent {
}
