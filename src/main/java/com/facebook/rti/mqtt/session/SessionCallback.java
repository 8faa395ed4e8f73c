package com.facebook.rti.mqtt.session;

/** Told when the broker has accepted a client's session. */
public interface SessionCallback {
	void onConnected();
}
