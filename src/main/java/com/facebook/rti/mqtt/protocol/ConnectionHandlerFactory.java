package com.facebook.rti.mqtt.protocol;

import com.facebook.rti.common.time.MonotonicClock;
import com.facebook.rti.mqtt.codec.MessageEncoder;
import com.facebook.rti.mqtt.common.ssl.SslConfig;
import com.facebook.rti.mqtt.session.MqttConnectionConfig;

import java.util.concurrent.ScheduledExecutorService;

public final class ConnectionHandlerFactory {
	public ConnectionHandler create(SslConfig sslConfig, MqttConnectionConfig params, MonotonicClock clock,
			ScheduledExecutorService scheduler, ClientFactory clientFactory, MessageEncoder encoder) {
		return new ConnectionHandler(sslConfig, params, clock, scheduler, clientFactory, encoder);
	}

	public String getHandlerType() {
		return "socket";
	}
}
