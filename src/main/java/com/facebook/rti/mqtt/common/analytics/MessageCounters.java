package com.facebook.rti.mqtt.common.analytics;

public final class MessageCounters extends Counters<MessageCounterName> {
}
