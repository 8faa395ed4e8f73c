package com.facebook.rti.mqtt.packet;

/**
 * used to represent an MqttMessage packet that contains a list of TopicQos pairs
 */
public final class TopicsPacket extends MqttMessage {
  @Override public String toString() {
    return super.toString() + " " + variableHeader().toString() + " " + payload().toString();
  }
 
  public TopicsPacket(
      final FixedHeader fixedHeader,
      final MessageIdHeader messageIdHeader,
      final TopicList topicList) {
    super(fixedHeader, messageIdHeader, topicList);
  }
 
  public MessageIdHeader getHeader() {
    return (MessageIdHeader) variableHeader();
  }
 
  public TopicList getTopics() {
    return (TopicList) payload();
  }
}
