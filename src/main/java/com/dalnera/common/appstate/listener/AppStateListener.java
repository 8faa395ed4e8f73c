package com.dalnera.common.appstate.listener;

public interface AppStateListener {
  void onIdle();

  void reportDeviceInfo();
}
