/*
 * Tracks one MQTT request that awaits a reply of a given message type, identified by operationId
 * and stamped with its creation time. Recording a failure also cancels the attached TaskFuture, if
 * one has been set.
 */
package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.common.util.TaskFuture;
import com.facebook.rti.mqtt.session.MqttClient;
import com.facebook.rti.mqtt.packet.MessageType;

public final class MqttOperation implements PendingOperation {

	public final MqttClient request;

	public final MessageType responseType;

	public final int operationId;

	private Throwable failure = null;

	public final long creationTime;

	volatile TaskFuture<?> future;

	public MqttOperation(MqttClient request, MessageType expectedAckType,
		int operationId, long creationTime) {
		this.request = request;
		this.responseType = expectedAckType;
		this.operationId = operationId;
		this.creationTime = creationTime;
	}

	@Override
	public final int getOperationId() {
		return operationId;
	}

	/**
	 * Does nothing until a future has been assigned; false is passed to cancel.
	 */
	public final void cancelFuture() {
		if (future != null) {
			future.cancel(false);
		}
	}

	/**
	 * The failure is written under the object's lock, and cancellation happens only after the lock
	 * is released.
	 */
	public final void setFailure(Throwable f) {
		synchronized (this) {
			this.failure = f;
		}
		cancelFuture();
	}

	@Override
	public final String toString() {
		// Leaves out the request and any recorded failure.
		return "MqttOperation{" +
			"mResponseType=" + responseType +
			", mOperationId=" + operationId +
			", mCreationTime=" + creationTime +
			'}';
	}
}
