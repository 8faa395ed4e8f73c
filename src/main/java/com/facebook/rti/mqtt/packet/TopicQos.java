/*
 * Holds a topic name with a QoS number as an immutable value; equality and hashing use both
 * fields, and a null name equals only another null name, so instances can serve as set or map
 * keys.
 */
package com.facebook.rti.mqtt.packet;

import java.util.Arrays;

/**
 * used to represent a topic and its associated QOS level.
 */
public final class TopicQos {
  public final String name;
  public final int qos;
 
  public TopicQos(final String name, final int qos) {
    this.name = name;
    this.qos = qos;
  }
 
  @Override public String toString() {
    return String.format(
        "{ name='%s', qos='%s'}",
        name,
        qos);
  }
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TopicQos topicQos = (TopicQos) o;
    if (name != null ? !name.equals(topicQos.name) : topicQos.name != null) return false;
    if (qos != topicQos.qos) return false;
    return true;
  }
 
  @Override public int hashCode() {
    return Arrays.hashCode(new Object[] { name, qos });
  }
}
