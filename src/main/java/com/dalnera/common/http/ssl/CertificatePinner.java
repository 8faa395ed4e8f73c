package com.dalnera.common.http.ssl;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

/** Accepts a peer only if a certificate of its chain carries one of the pinned public keys. */
public final class CertificatePinner {
  private final Set<String> pins;

  CertificatePinner(String pins) {
    this.pins = new HashSet<String>(Arrays.asList(pins.split("\\s*,\\s*")));
  }

  public final void verify(String host, Certificate[] chain) throws SSLPeerUnverifiedException {
    for (Certificate certificate : chain) {
      if (pins.contains(pin(certificate))) {
        return;
      }
    }
    throw new SSLPeerUnverifiedException("No pinned certificate in the chain of " + host);
  }

  static String pin(Certificate certificate) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
      return Base64.encodeToString(hash, Base64.NO_WRAP);
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    }
  }
}
