/*
 * Runs an Android service whose lifecycle callbacks are posted as messages to a handler created
 * with the main Looper, while subclasses supply onInit, onCommand and onStop. onInit runs once,
 * guarded by lock and started, the first time either the start message is handled or a dump is
 * requested. If onInit throws, started stays false and the next call retries it.
 */
package com.facebook.rti.mqtt.connection;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class BaseMqttService extends Service {

	private volatile ServiceHandler handler;

	private final Object lock = new Object();

	private boolean started;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The handler must exist before any other callback runs, since onStartCommand and
		// onDestroy dereference it without a null check.
		handler = new MainServiceHandler(this, Looper.getMainLooper());
		handler.dispatchStart();
	}

	@Override
	public void onDestroy() {
		handler.dispatchStop();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags,
		int startId) {
		handler.dispatchStartCommand(intent, flags, startId);
		// START_STICKY asks Android to recreate the service after the process is killed.
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, -1, startId);
	}

	public abstract void onStop();

	protected abstract void onInit();

	public abstract void onCommand(Intent intent, int flags, int startId);

	@Override
	protected final void dump(FileDescriptor fd, PrintWriter writer,
		String[] args) {
		// A dump can arrive before the start message is handled, so init is forced first.
		initOnce();
		dumpState(fd, writer, args);
	}

	protected final void initOnce() {
		synchronized (lock) {
			if (!started) {
				onInit();
				started = true;
			}
		}
	}

	public void dumpState(FileDescriptor fd, PrintWriter writer,
		String[] args) {
		super.dump(fd, writer, args);
	}
}
