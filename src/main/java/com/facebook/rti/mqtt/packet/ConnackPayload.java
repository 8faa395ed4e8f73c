package com.facebook.rti.mqtt.packet;

/**
 * The JSON the broker may add to an accepting CONNACK (the credentials it hands out).
 */
public final class ConnackPayload {
  private final String json;

  private ConnackPayload(final String json) {
    this.json = json;
  }

  public static ConnackPayload parse(final String json) {
    return json == null ? null : new ConnackPayload(json);
  }

  @Override public String toString() {
    return json;
  }
}
