package com.facebook.rti.mqtt.common.ipc;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a broadcast that only the given package receives.
 */
public final class BroadcastSender {
  private final Context context;

  public BroadcastSender(Context context) {
    this.context = context;
  }

  public void send(Intent intent, String packageName) {
    intent.setPackage(packageName);
    context.sendBroadcast(intent);
  }
}
