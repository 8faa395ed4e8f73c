/*
 * Carries the tag, message and error from a client's error-log callback onto the connection's
 * handler thread, where run takes no action with them.
 */
package com.facebook.rti.mqtt.connection;

final class ErrorLogRunnable implements Runnable {
  final Throwable error;
  final MqttListener listener;
  final String tag;
  final String message;

  ErrorLogRunnable(MqttListener listener, String tag, String message, Throwable error) {
    this.listener = listener;
    this.tag = tag;
    this.message = message;
    this.error = error;
  }

  @Override
  public final void run() {}
}
