package com.facebook.rti.mqtt.session;

/** Told when a publish has been written to the socket. */
public interface PublishCallback {
	void onPublished(int messageId);
}
