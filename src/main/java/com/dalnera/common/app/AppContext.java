package com.dalnera.common.app;

import android.content.Context;

public final class AppContext {
  public static Context context;

  private AppContext() {
  }
}
