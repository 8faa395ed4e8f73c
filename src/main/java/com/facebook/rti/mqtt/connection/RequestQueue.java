package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.client.TimeoutTask;
import com.facebook.rti.mqtt.common.util.TaskFuture;
import com.facebook.rti.mqtt.packet.MessageType;
import com.facebook.rti.mqtt.session.MqttClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Requests that wait for the broker's answer: each completes when the answer with its id
 * arrives, and fails when its time runs out. A ping that times out gives up its client.
 */
public final class RequestQueue {
	private static final Runnable DONE = () -> { };

	final Map<Integer, MqttOperation> pendingOperations = new ConcurrentHashMap<Integer, MqttOperation>();
	private final ScheduledExecutorService scheduler;

	RequestQueue(ScheduledExecutorService scheduler) {
		this.scheduler = scheduler;
	}

	MqttOperation add(MqttClient client, MessageType responseType, int id, long now, int timeoutSeconds) {
		final MqttOperation operation = new MqttOperation(client, responseType, id, now);
		operation.future = new TaskFuture<Void>(DONE, null);
		MqttOperation previous = pendingOperations.put(id, operation);
		if (previous != null) {
			previous.setFailure(new IllegalStateException("Replaced by " + operation));
		}
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				timeout(operation);
			}
		}, timeoutSeconds, TimeUnit.SECONDS);
		return operation;
	}

	void completeOperation(int id) {
		MqttOperation operation = pendingOperations.remove(id);
		if (operation != null) {
			operation.future.run();
		}
	}

	void fail(int id, Throwable cause) {
		MqttOperation operation = pendingOperations.remove(id);
		if (operation != null) {
			operation.setFailure(cause);
		}
	}

	/** Fails the requests sent on a client that is gone. */
	void failAll(MqttClient client, Throwable cause) {
		for (MqttOperation operation : pendingOperations.values()) {
			if (operation.request == client && pendingOperations.remove(operation.operationId, operation)) {
				operation.setFailure(cause);
			}
		}
	}

	private void timeout(MqttOperation operation) {
		if (pendingOperations.remove(operation.operationId, operation)) {
			operation.setFailure(new TimeoutException(operation.toString()));
			if (operation.responseType == MessageType.PINGRESP) {
				operation.request.executor.execute(new TimeoutTask(operation.request));
			}
		}
	}
}
