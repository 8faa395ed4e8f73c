package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.session.MqttClient;

final class TopicErrorRunnable
  implements Runnable
{
  final MqttListener listener;
  final int code;
  final String topic;
  
  TopicErrorRunnable(MqttListener paramMqttListener, String paramString, int paramInt)
  {
    this.listener = paramMqttListener;
    this.topic = paramString;
    this.code = paramInt;
  }
  
  @Override
  public final void run()
  {
    MqttClient localMqttClient = listener.service.currentClient;
  }
}
