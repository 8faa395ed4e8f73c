/*
 * Carries a topic and error code from a client's topic-error callback to the handler thread, where
 * run takes no action with them.
 */
package com.facebook.rti.mqtt.connection;

final class TopicErrorRunnable
  implements Runnable
{
  final MqttListener listener;
  final int code;
  final String topic;
  
  TopicErrorRunnable(MqttListener listener, String topic, int code)
  {
    this.listener = listener;
    this.topic = topic;
    this.code = code;
  }
  
  @Override
  public final void run()
  {
  }
}
