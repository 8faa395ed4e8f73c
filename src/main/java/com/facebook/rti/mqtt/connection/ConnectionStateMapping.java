/*
 * Maps each ConnectionState ordinal to a switch case number: CONNECTED 1, CONNECTING 2,
 * DISCONNECTED 3, and any other constant stays 0.
 */
package com.facebook.rti.mqtt.connection;

final class ConnectionStateMapping {
	static final int[] $SwitchMap$com$facebook$rti$mqtt$connection$ConnectionState =
		new int[ConnectionState.values().length];

	static {
		// Each entry is guarded on its own, so a constant absent from the enum at run time leaves
		// only its own slot at 0.
		try {
			$SwitchMap$com$facebook$rti$mqtt$connection$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$facebook$rti$mqtt$connection$ConnectionState[ConnectionState.CONNECTING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$facebook$rti$mqtt$connection$ConnectionState[ConnectionState.DISCONNECTED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
