/*
 * Forwards broadcasts of power-save-mode changes to the connection's handleIntent; a null intent
 * or any other action is ignored.
 */
package com.facebook.rti.mqtt.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import com.facebook.rti.common.util.base.Strings;

final class PowerSaveModeReceiver extends BroadcastReceiver {
  final MqttConnection service;

  PowerSaveModeReceiver(MqttConnection service) {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if ((intent != null) && (Strings.equal(intent.getAction(), PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))) {
      this.service.handleIntent(intent);
    }
  }
}
