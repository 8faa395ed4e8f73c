package com.dalnera.common.http.stack;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/** Checks that the peer's certificate names the host that was asked for. */
final class SslHostnameVerifier extends StrictHostnameVerifier {
}
