package com.facebook.rti.mqtt.alarm;

/** Slot of {@code ServiceComponents.alarmFactory}; the one AlarmScheduler is built with the connection. */
public interface AlarmFactory {
}
