package com.facebook.rti.mqtt.connection;

import android.content.Intent;
import android.os.Looper;

final class MainServiceHandler extends ServiceHandler {

	final BaseMqttService service2;
	
	public MainServiceHandler(BaseMqttService browseMqttService, Looper mainLooper) {
		super(browseMqttService, mainLooper);
		service2 = browseMqttService;
	}
	
	@Override
	protected final void dispatchStart() {
		service2.initOnce();
	}
	
	@Override
	protected final void dispatchStartCommand(Intent intent, int flags, int startId) {
		service2.onCommand(intent, flags, startId);
	}
	
	@Override
	protected final void dispatchStop() {
		service2.onStop();
	}

}
