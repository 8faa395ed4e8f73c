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
        AnalyticsEvent event = AnalyticsEvent.obtain("install_with_referrer", new AnalyticsSourceProvider(this));
        event.put("pk", DeviceIdProvider.getInstance().getDeviceId(LayoutApplication.getInstance()));
        event.put("referrer", referrer);
        event.log();
      }
    }
  }
}
