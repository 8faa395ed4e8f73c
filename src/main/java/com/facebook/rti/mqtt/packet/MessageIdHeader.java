package com.facebook.rti.mqtt.packet;

public final class MessageIdHeader {
  public final int messageId;

  public MessageIdHeader(final int messageId) {
    this.messageId = messageId;
  }

  @Override public String toString() {
    return "id=" + messageId;
  }
}
