package com.facebook.rti.mqtt.session;

/** A request as {@link MqttSessionListener} sees it. */
public final class MqttRequest {
}
