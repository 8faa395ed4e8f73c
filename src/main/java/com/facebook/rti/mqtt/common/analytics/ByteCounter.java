package com.facebook.rti.mqtt.common.analytics;

/**
 * Told of each packet and its size as it is written and read.
 */
public interface ByteCounter {
  void onMessageSent();

  void onMessageReceived(String method, String url);

  void onBytesSent(int byteCount);

  void onBytesReceived(int byteCount);
}
