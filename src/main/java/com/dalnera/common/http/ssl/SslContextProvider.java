package com.dalnera.common.http.ssl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app's TLS settings. By default it trusts the platform's certificates and pins none, so
 * every pinned connection fails. A machine sets its own with system properties:
 * dalnera.ssl.trustStore names a file of X.509 certificates (PEM or DER) trusted in place of
 * the platform's; dalnera.ssl.pins lists the accepted keys, as comma-separated base64 SHA-256
 * hashes of their SubjectPublicKeyInfo.
 */
public final class SslContextProvider {
  public static final String TRUST_STORE = "dalnera.ssl.trustStore";
  public static final String PINS = "dalnera.ssl.pins";

  public static SSLContext getSslContext() {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, getTrustManagers(System.getProperty(TRUST_STORE)), null);
      return context;
    } catch (GeneralSecurityException | IOException e) {
      throw new IllegalStateException("Cannot set up TLS", e);
    }
  }

  public static CertificatePinner getCertificatePinner() {
    return new CertificatePinner(System.getProperty(PINS, ""));
  }

  private static TrustManager[] getTrustManagers(String path)
      throws GeneralSecurityException, IOException {
    if (path == null) {
      return null;
    }
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
    store.load(null, null);
    InputStream in = new FileInputStream(path);
    try {
      int i = 0;
      for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
        store.setCertificateEntry("trusted" + i++, certificate);
      }
    } finally {
      in.close();
    }
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    factory.init(store);
    return factory.getTrustManagers();
  }
}
