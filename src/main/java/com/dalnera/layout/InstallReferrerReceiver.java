/*
 * Logs an install_with_referrer analytics event, carrying the device id and the referrer string,
 * when the received intent has a referrer extra; null intents and intents without one log nothing.
 */
package com.dalnera.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnera.common.analytics.AnalyticsEvent;
import com.dalnera.common.deviceid.DeviceIdProvider;

public class InstallReferrerReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String referrer = intent.getStringExtra("referrer");
      if (referrer != null) {
        AnalyticsEvent event = AnalyticsEvent.create("install_with_referrer", new AnalyticsSourceProvider(this));
        event.addExtra("pk", DeviceIdProvider.getInstance().getDeviceId(LayoutApplication.getInstance()));
        event.addExtra("referrer", referrer);
        event.log();
      }
    }
  }
}
