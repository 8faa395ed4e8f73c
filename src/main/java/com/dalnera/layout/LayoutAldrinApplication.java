/*
 * When the layout app is ready, stores a host name in a shared-preferences store, starts the push
 * client service for this package and registers the client with an app id.
 */
package com.dalnera.layout;

public class LayoutAldrinApplication extends LayoutApplication {
  @Override
  public final void onLayoutReady() {
    com.facebook.rti.common.prefs.SharedPreferencesProvider.get(getApplicationContext(), com.facebook.rti.common.prefs.SharedPreferencesProvider.HOST_NAME_STORE).edit().putString("host_name_ipv6", "broker.example").apply();
    com.facebook.rti.push.client.FbnsClient.startService(this.getApplicationContext(), this.getApplicationContext().getPackageName());
    com.facebook.rti.push.client.FbnsClient.register(this.getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
  }
}
