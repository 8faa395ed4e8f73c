/*
 * Resolves the connection from ServiceComponents by calling its connectionSupplier on every get,
 * with no caching here.
 */
package com.facebook.rti.mqtt.connection;

import java.util.function.Supplier;

public final class ComponentSupplier implements Supplier {

	final ServiceComponents components;

	public ComponentSupplier(ServiceComponents components) {
		this.components = components;
	}

	@Override
	public final Object get() {
		return components.connectionSupplier.get();
	}
}
