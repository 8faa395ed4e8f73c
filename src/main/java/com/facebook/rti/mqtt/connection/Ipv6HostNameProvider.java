/*
 * Supplies an IPv6 host name read from the host-name preference store, and offers no fallback
 * host.
 */
package com.facebook.rti.mqtt.connection;

import android.content.Context;

import com.facebook.rti.common.prefs.SharedPreferencesProvider;
import com.facebook.rti.mqtt.common.config.HostNameProvider;

public final class Ipv6HostNameProvider implements HostNameProvider {
	private final Context context;

	public Ipv6HostNameProvider(Context context) {
		this.context = context;
	}

	@Override
	public final String getHostName() {
		// Reads the store on every call and returns null when no host_name_ipv6 entry has been
		// saved.
		return SharedPreferencesProvider.get(this.context,
			SharedPreferencesProvider.HOST_NAME_STORE).getString("host_name_ipv6", null);
	}

	@Override
	public final String getFallbackHostName() {
		return null;
	}
}
