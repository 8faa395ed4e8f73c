package com.facebook.rti.mqtt.common.client;

/** Slot of {@code ServiceComponents.clientIdStore}; the client id comes from the DeviceIdProvider. */
public interface ClientIdStore {
}
