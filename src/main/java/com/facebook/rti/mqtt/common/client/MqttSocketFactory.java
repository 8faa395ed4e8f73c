package com.facebook.rti.mqtt.common.client;

/** Slot of {@code ServiceComponents.socketFactory}; sockets come from SslSocketProvider. */
public interface MqttSocketFactory {
}
