/*
 * Keeps the device's last known network type and subtype for readers on any thread, along with the
 * context, config provider and time source it was built with.
 */
package com.facebook.rti.mqtt.connection;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.facebook.common.time.TimeSource;
import com.facebook.rti.mqtt.common.config.ConnectionConfigProvider;
import com.facebook.rti.mqtt.common.core.NetworkStateProvider;

/**
 * Holds the last known network type (e.g., Wifi/Mobile) and subtype (e.g., LTE/UMTS) of the
 * device.
 */
public final class NetworkStateTracker implements NetworkStateProvider {

  final Context context;
  final ConnectionConfigProvider policy;
  final TimeSource timeSource;
  BroadcastReceiver receiver;

  // Network type and subtype names.
  volatile String networkType;
  /**
   * Volatile, so a getter on another thread sees the latest written value without locking; both
   * names stay null until some code assigns them.
   */
  volatile String networkSubtype;

  public NetworkStateTracker(
      final Context context,
      final ConnectionConfigProvider policy, TimeSource timeSource) {
    this.context = context;
    this.policy = policy;
    this.timeSource = timeSource;
  }

  @Override
  public final String getNetworkType() {
    // Returns null if no type has been recorded yet.
    return this.networkType;
  }

  @Override
  public final String getNetworkSubtype() {
    return this.networkSubtype;
  }

}
