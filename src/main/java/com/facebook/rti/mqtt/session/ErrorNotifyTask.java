/*
 * Holds one failure's error code, action and cause so that, when run, possibly on another thread,
 * it passes them unchanged to the client's handleFailure.
 */
package com.facebook.rti.mqtt.session;

import com.facebook.rti.mqtt.common.analytics.ErrorCode;

final class ErrorNotifyTask implements Runnable {
	final MqttClient service;
	final ErrorCode errorCode;
	final MqttAction failureType;
	final Throwable cause;

	ErrorNotifyTask(MqttClient service, ErrorCode errorCode,
			MqttAction failureType, Throwable cause) {
		this.service = service;
		this.errorCode = errorCode;
		this.failureType = failureType;
		this.cause = cause;
	}

	@Override
	public final void run() {
		this.service.handleFailure(errorCode, failureType, cause);
	}
}
