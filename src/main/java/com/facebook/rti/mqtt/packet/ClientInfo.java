package com.facebook.rti.mqtt.packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a client tells the broker about itself in CONNECT. Each field has the type of the
 * ClientInfo slot its {@link PropertyKey} alias names.
 */
public final class ClientInfo {
  public Long appId;
  public String platform;
  public Long appVersion;
  public String timestamp;
  public int protocolVersion;
  public String deviceId;
  public Integer networkType;
  public Integer osVersion;
  public Long sessionId;
  public String ipAddress;
  public List<String> topics = new ArrayList<String>();
  public String sdkVersion;
  public Long carrier;
  public String region;
  public String token;
  public String locale;
  public String language;
  public String country;
  public Map<String, String> extra;

  /** Reads the JSON form of a client info (the user name of an MQIsdp CONNECT). */
  public static ClientInfo parse(final String json) {
    if (json == null) {
      return null;
    }
    ClientInfo info = new ClientInfo();
    try {
      JSONObject object = new JSONObject(json);
      info.platform = object.optString("platform", null);
      info.deviceId = object.optString("device_id", null);
      info.token = object.optString("token", null);
      info.sdkVersion = object.optString("sdk_version", null);
      info.protocolVersion = object.optInt("protocol_version");
      info.sessionId = object.has("session_id") ? object.getLong("session_id") : null;
    } catch (JSONException e) {
      return null;
    }
    return info;
  }
}
