package com.facebook.funnel;

import android.os.Looper;

/**
 * Interface for providing a looper.
 */
public interface LooperProvider {
  Looper getLooper();
}
