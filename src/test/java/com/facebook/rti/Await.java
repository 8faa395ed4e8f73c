package com.facebook.rti;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.rti.broker.PushBroker;

import java.util.function.BooleanSupplier;

/** Waits for the push client, running the main looper meanwhile (its callbacks post there). */
public final class Await {
  private static final long TIMEOUT_MS = 30000;

  private Await() {
  }

  public static String event(PushBroker broker, String prefix) throws InterruptedException {
    long end = System.currentTimeMillis() + TIMEOUT_MS;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      String event = broker.await(prefix, 10);
      if (event != null) {
        return event;
      }
    } while (System.currentTimeMillis() < end);
    throw new AssertionError("The broker saw no " + prefix);
  }

  public static void until(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + TIMEOUT_MS;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("Timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }
}
