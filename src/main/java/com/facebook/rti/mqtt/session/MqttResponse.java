package com.facebook.rti.mqtt.session;

/** A response as {@link MqttSessionListener} sees it. */
public final class MqttResponse {
}
