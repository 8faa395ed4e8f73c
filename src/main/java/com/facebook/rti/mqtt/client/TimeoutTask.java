package com.facebook.rti.mqtt.client;

import com.facebook.rti.mqtt.common.analytics.ErrorCode;
import com.facebook.rti.mqtt.session.MqttAction;
import com.facebook.rti.mqtt.session.MqttClient;

import java.util.concurrent.TimeoutException;

/**
 * Gives up a client whose connection stopped answering.
 */
public final class TimeoutTask implements Runnable {
  final MqttClient client;

  public TimeoutTask(MqttClient client) {
    this.client = client;
  }

  @Override
  public final void run() {
    client.handleFailure(ErrorCode.TIMEOUT, MqttAction.TIMEOUT, new TimeoutException("No response"));
  }
}
