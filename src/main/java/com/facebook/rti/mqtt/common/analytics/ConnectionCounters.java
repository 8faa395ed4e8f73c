package com.facebook.rti.mqtt.common.analytics;

public final class ConnectionCounters extends Counters<ConnectionCounterName> {
}
