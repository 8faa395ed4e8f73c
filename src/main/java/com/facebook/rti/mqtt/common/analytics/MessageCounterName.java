package com.facebook.rti.mqtt.common.analytics;

public enum MessageCounterName {
  MessageSendSuccess,
  FbnsNotificationReceived,
  FbnsLiteNotificationReceived,
  PublishReceived,
}
