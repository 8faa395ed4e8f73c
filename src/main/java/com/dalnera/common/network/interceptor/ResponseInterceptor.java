package com.dalnera.common.network.interceptor;

import org.apache.http.client.protocol.ResponseContentEncoding;

/** Unpacks a gzip or deflate response body, as RequestInterceptor asked for. */
public final class ResponseInterceptor extends ResponseContentEncoding {
}
