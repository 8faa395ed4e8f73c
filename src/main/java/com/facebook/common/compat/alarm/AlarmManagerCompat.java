package com.facebook.common.compat.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public final class AlarmManagerCompat {
  private AlarmManagerCompat() {
  }

  /** Sets an exact wake-up alarm at the given elapsed-realtime, also in doze where the platform allows it. */
  public static void setAlarm(AlarmManager alarmManager, long triggerAtElapsed, PendingIntent operation) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtElapsed, operation);
    } else {
      alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtElapsed, operation);
    }
  }
}
