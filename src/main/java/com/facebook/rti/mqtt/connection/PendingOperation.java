package com.facebook.rti.mqtt.connection;

/** A request waiting for the broker's answer. */
public interface PendingOperation {
	int getOperationId();
}
