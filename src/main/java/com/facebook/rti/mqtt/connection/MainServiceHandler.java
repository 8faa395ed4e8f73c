/*
 * Runs the three service lifecycle dispatches on the given looper by forwarding them to
 * BaseMqttService: start calls initOnce, a start command calls onCommand with the same arguments,
 * and stop calls onStop.
 */
package com.facebook.rti.mqtt.connection;

import android.content.Intent;
import android.os.Looper;

final class MainServiceHandler extends ServiceHandler {

	public MainServiceHandler(BaseMqttService service, Looper mainLooper) {
		super(service, mainLooper);
	}
	
	@Override
	protected final void dispatchStart() {
		service.initOnce();
	}
	
	@Override
	protected final void dispatchStartCommand(Intent intent, int flags, int startId) {
		service.onCommand(intent, flags, startId);
	}
	
	@Override
	protected final void dispatchStop() {
		service.onStop();
	}

}
