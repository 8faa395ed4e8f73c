package com.facebook.rti.mqtt.credentials;

import com.facebook.rti.common.storage.KeyValueStore;
import com.facebook.rti.mqtt.auth.AppCredentials;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what the broker hands out in CONNACK: connection key and secret ({@code ck}, {@code cs})
 * and device id and secret ({@code di}, {@code ds}).
 */
public final class CredentialsManager {
  static final String[] KEYS = {"ck", "cs", "di", "ds"};

  private final KeyValueStore store;

  public CredentialsManager(KeyValueStore store) {
    this.store = store;
  }

  public AppCredentials getCredentials() {
    return new AppCredentials(store.get("di"), store.get("ds"));
  }

  public void update(String json) throws JSONException {
    JSONObject object = new JSONObject(json);
    for (String key : KEYS) {
      if (object.has(key)) {
        store.put(key, object.getString(key));
      }
    }
  }

  public void clear() {
    store.clear();
  }
}
