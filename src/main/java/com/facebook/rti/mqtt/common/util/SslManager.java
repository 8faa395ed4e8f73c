package com.facebook.rti.mqtt.common.util;

/** Slot of {@code ServiceComponents.sslManager}; TLS comes from SslConfig. */
public interface SslManager {
}
