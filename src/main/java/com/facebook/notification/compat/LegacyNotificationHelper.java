/*
 * Calls Notification.setLatestEventInfo through reflection so that this class still loads where
 * that method does not exist. The lookup runs once, in the static initializer, and its result is
 * shared by every call. The failure only surfaces when setLatestEventInfo is actually called.
 */
package com.facebook.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls Notification.setLatestEventInfo through reflection.
 */
public final class LegacyNotificationHelper {
  private static final Method setLatestEventInfoMethod;

  static {
    Method method;
    try {
      method = Notification.class.getMethod(
          "setLatestEventInfo",
          new Class<?>[] {
            Context.class,
            CharSequence.class,
            CharSequence.class,
            PendingIntent.class});
    } catch (NoSuchMethodException e) {
      // A missing method is stored as null, so loading the class does not fail.
      method = null;
    }
    setLatestEventInfoMethod = method;
  }

  public static void setLatestEventInfo(
      Notification notification,
      Context context,
      CharSequence contentTitle,
      CharSequence contentText,
      PendingIntent contentIntent) {
    // When the lookup failed, every call throws here.
    if (setLatestEventInfoMethod == null) {
      throw new RuntimeException("Notification.getMethod not found");
    }

    try {
      setLatestEventInfoMethod.invoke(
          notification,
          context,
          contentTitle,
          contentText,
          contentIntent);
    } catch (IllegalAccessException e) {
      // Checked reflection exceptions are rethrown unchecked, so callers need no throws clause.
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      // This wraps any exception thrown by setLatestEventInfo itself.
      throw new RuntimeException(e);
    }
  }
}
