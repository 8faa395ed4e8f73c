package com.facebook.rti.mqtt.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.facebook.rti.common.util.base.Strings;

final class PowerSaveModeReceiver extends BroadcastReceiver {
  final MqttConnection service;

  PowerSaveModeReceiver(MqttConnection paramMqttConnection) {
    this.service = paramMqttConnection;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent) {
    if ((paramIntent != null) && (Strings.equal(paramIntent.getAction(), "android.os.action.POWER_SAVE_MODE_CHANGED"))) {
      this.service.handleIntent(paramIntent);
    }
  }
}
