/*
 * Forwards every non-null broadcast intent to the MqttConnection passed at construction by calling
 * its handleIntent.
 */
package com.facebook.rti.mqtt.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BroadcastIntentReceiver extends BroadcastReceiver {

  final MqttConnection service;

  BroadcastIntentReceiver(MqttConnection mqttconnection) {
    service = mqttconnection;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // Null intents are dropped without reaching the connection.
    if (intent != null) {
      intent.getAction();
      service.handleIntent(intent);
    }
  }
}
