package com.facebook.rti.mqtt.common.client;

import android.net.NetworkInfo;

import com.facebook.rti.common.network.NetworkInfoProvider;

/**
 * Whether the device has a connected network for the push client.
 */
public final class ClientHolder {
  private final NetworkInfoProvider networkInfo;

  public ClientHolder(NetworkInfoProvider networkInfo) {
    this.networkInfo = networkInfo;
  }

  public Boolean get() {
    NetworkInfo info = networkInfo.getNetworkInfo();
    return info != null && info.isConnected();
  }
}
