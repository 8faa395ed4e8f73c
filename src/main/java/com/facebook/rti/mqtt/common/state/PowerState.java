package com.facebook.rti.mqtt.common.state;

import android.os.PowerManager;

public final class PowerState {
  private final PowerManager powerManager;

  public PowerState(PowerManager powerManager) {
    this.powerManager = powerManager;
  }

  public boolean isPowerSaveMode() {
    return powerManager != null && powerManager.isPowerSaveMode();
  }
}
