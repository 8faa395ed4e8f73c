package com.facebook.rti.mqtt.alarm;

/** The keep-alive interval in seconds. */
public interface IntervalProvider {
	long getIntervalSeconds();
}
