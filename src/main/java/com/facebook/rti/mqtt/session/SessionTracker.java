package com.facebook.rti.mqtt.session;

/** Slot of {@code ServiceComponents.sessionTracker}; pending requests are kept by RequestQueue. */
public interface SessionTracker {
}
