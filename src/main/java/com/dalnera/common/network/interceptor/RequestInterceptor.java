package com.dalnera.common.network.interceptor;

import org.apache.http.client.protocol.RequestAcceptEncoding;

/** Asks for compressed responses (Accept-Encoding: gzip,deflate). */
public final class RequestInterceptor extends RequestAcceptEncoding {
}
