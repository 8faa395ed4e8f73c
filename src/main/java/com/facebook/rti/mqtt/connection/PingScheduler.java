package com.facebook.rti.mqtt.connection;

/** Slot of {@code ServiceComponents.pingScheduler}; pings run on the AlarmScheduler. */
public interface PingScheduler {
}
