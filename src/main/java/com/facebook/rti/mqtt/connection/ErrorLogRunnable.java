package com.facebook.rti.mqtt.connection;

final class ErrorLogRunnable implements Runnable {
  final Throwable error;
  final MqttListener listener;
  final String tag;
  final String message;

  ErrorLogRunnable(MqttListener paramMqttListener, String paramString1, String paramString2, Throwable paramThrowable) {
    this.listener = paramMqttListener;
    this.tag = paramString1;
    this.message = paramString2;
    this.error = paramThrowable;
  }

  @Override
  public final void run() {}
}
