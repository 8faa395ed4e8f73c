package com.facebook.rti.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkInfoProvider {
  private final ConnectivityManager connectivityManager;

  public NetworkInfoProvider(Context context) {
    this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /** @return the active network, or null when there is none. */
  public NetworkInfo getNetworkInfo() {
    return connectivityManager.getActiveNetworkInfo();
  }
}
