package com.facebook.rti.mqtt.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * used to represent a list of topics and their associated QOS levels
 */
public final class TopicList {
  public final List<TopicQos> topics;
 
  public TopicList(List<TopicQos> topics) {
    this.topics = Collections.unmodifiableList(new ArrayList<TopicQos>(topics));
  }
 
  @Override public String toString() {
    return TextUtils.join(",", this.topics.toArray());
  }
}
