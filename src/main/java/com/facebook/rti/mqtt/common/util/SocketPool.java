package com.facebook.rti.mqtt.common.util;

/** Slot of {@code ServiceComponents.socketPool}; each client owns its socket. */
public interface SocketPool {
}
