package com.facebook.rti.mqtt.session;

/** The config digest could not be computed. */
final class HashingException extends Exception {
	final byte reason;

	HashingException(byte reason) {
		this.reason = reason;
	}
}
