package com.facebook.rti.mqtt.packet;

public final class PublishVariableHeader {
  public final String topic;
  public final int messageId;

  public PublishVariableHeader(final String topic, final int messageId) {
    this.topic = topic;
    this.messageId = messageId;
  }

  @Override public String toString() {
    return "topic=" + topic + " id=" + messageId;
  }
}
