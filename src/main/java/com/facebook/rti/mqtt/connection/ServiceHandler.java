/*
 * Serializes a BaseMqttService's lifecycle onto one Looper: the dispatch methods post codes 1
 * (start), 2 (command) and 3 (stop), and handleMessage turns them into calls to initOnce,
 * onCommand and onStop. Stopping blocks the caller until the looper thread has run onStop and set
 * ready.
 */
package com.facebook.rti.mqtt.connection;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ServiceHandler extends Handler {
	
	private volatile boolean ready;
	final BaseMqttService service;
	
	public ServiceHandler(BaseMqttService service, Looper looper) {
		super(looper);
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			// 1: start, 2: start command, 3: stop
			switch (msg.what) {
				case 1:
					service.initOnce();
					break;
				case 2:
					// obtainMessage put flags in arg1, startId in arg2 and the Intent in obj.
					final Intent intent = (Intent) msg.obj;
					service.onCommand(intent, msg.arg1, msg.arg2);
					break;
				case 3:
					service.onStop();
					markReady();
					break;
				default:
					throw new IllegalStateException("Unsupported message");
			}
		} else {
			throw new IllegalStateException("Message is null");
		}
	}
	
	protected void dispatchStart() {
		sendMessage(obtainMessage(1));
	}

	protected void dispatchStartCommand(Intent intent, int flags, int startId) {
		sendMessage(obtainMessage(2, flags, startId, intent));
	}

	protected void dispatchStop() {
		// sendMessage returns false when the message cannot be queued, for example while the
		// looper is quitting; in that case onStop will not run, so there is nothing to wait for.
		if (sendMessage(obtainMessage(3))) {
			awaitReady();
		}
	}

	private synchronized void markReady() {
		ready = true;
		this.notifyAll();
	}

	/**
	 * Interrupts are swallowed and the loop keeps waiting. Nothing here clears ready, so once it
	 * is set, later calls return at once.
	 */
	private synchronized boolean awaitReady() {
		while (!ready) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				
			}
		}
		return true;
	}
}
