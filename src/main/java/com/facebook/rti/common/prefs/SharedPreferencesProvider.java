package com.facebook.rti.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push client's preference stores.
 */
public final class SharedPreferencesProvider {
  /** Broker host ({@code host_name_ipv6}) and port ({@code port}). */
  public static final String HOST_NAME_STORE = "rti.mqtt.host_name";
  /** Credentials the broker hands out in its CONNACK. */
  public static final String AUTH_STORE = "rti.mqtt.auth";
  /** The MQTT client id of this install. */
  public static final String CLIENT_ID_STORE = "rti.mqtt.client_id";
  /** The package whose push service this app uses. */
  public static final String FBNS_STORE = "rti.fbns";
  /** Apps waiting for a token: package name to app id. */
  public static final String REGISTRATION_STORE = "rti.fbns.registrations";

  private SharedPreferencesProvider() {
  }

  public static SharedPreferences get(Context context, String name) {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }
}
