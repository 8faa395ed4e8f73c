package com.facebook.rti.mqtt.common.state;

import com.facebook.rti.mqtt.packet.TopicQos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The numeric ids that stand for topic names on the wire.
 */
public final class TopicStore {
  private static final String[] TOPICS = {
      "/fbns_msg", "76", "/fbns_reg_req", "79", "/fbns_reg_resp", "80", "/fbns_msg_ack", "81"};

  private final Map<String, String> ids = new HashMap<String, String>();
  private final Map<String, String> names = new HashMap<String, String>();

  public TopicStore() {
    for (int i = 0; i < TOPICS.length; i += 2) {
      ids.put(TOPICS[i], TOPICS[i + 1]);
      names.put(TOPICS[i + 1], TOPICS[i]);
    }
  }

  public String encode(String name) {
    String id = ids.get(name);
    return id != null ? id : name;
  }

  public String decode(String topic) {
    String name = names.get(topic);
    return name != null ? name : topic;
  }

  public List<TopicQos> encode(List<TopicQos> topics) {
    List<TopicQos> encoded = new ArrayList<TopicQos>();
    for (TopicQos topic : topics) {
      encoded.add(new TopicQos(encode(topic.name), topic.qos));
    }
    return encoded;
  }

  public List<TopicQos> decode(List<TopicQos> topics) {
    List<TopicQos> decoded = new ArrayList<TopicQos>();
    for (TopicQos topic : topics) {
      decoded.add(new TopicQos(decode(topic.name), topic.qos));
    }
    return decoded;
  }
}
