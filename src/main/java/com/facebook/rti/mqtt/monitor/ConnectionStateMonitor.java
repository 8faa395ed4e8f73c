package com.facebook.rti.mqtt.monitor;

/** Slot of {@code ServiceComponents.connectionState}; the state is kept by the ConnectionManager. */
public interface ConnectionStateMonitor {
}
