package com.facebook.rti.mqtt.connection;

import com.facebook.rti.common.analytics.EventParams;
import com.facebook.rti.mqtt.client.ConnectResult;
import com.facebook.rti.mqtt.common.analytics.ConnectionCounterName;
import com.facebook.rti.mqtt.common.analytics.ConnectionCounters;
import com.facebook.rti.mqtt.common.analytics.ConnectionSnapshot;
import com.facebook.rti.mqtt.common.analytics.MqttStats;
import com.facebook.rti.mqtt.common.util.TextUtils;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

final class ConnectSuccessRunnable implements Runnable {
  final MqttListener listener;
  final ConnectResult result;
  
  ConnectSuccessRunnable(MqttListener paramMqttListener, ConnectResult paramConnectResult)
  {
    this.listener = paramMqttListener;
    this.result = paramConnectResult;
  }
  
  @Override
  public final void run()
  {
    if (!listener.primary) {
      listener.onPreemptiveReconnect();
    }
    if (listener.service.currentClient == listener.client)
    {
      boolean bool;
      if (result.subscriptionsData.hasValue()) {
        bool = false | listener.service.subscriptions.restore(result.subscriptionsData.getValue());
      } else {
        bool = false;
      }
      if (!TextUtils.isNullOrEmpty(listener.service.serverHost) && result.pendingData.hasValue()) {
        bool |= listener.service.pendingMessages.restore(result.pendingData.getValue());
      }
      if (bool) {
        listener.service.dispatcher.flush();
      }
      if (!listener.primary) {
        listener.service.onConnectionReady();
      }
      listener.service.resetTimers();
      MqttStats localMqttStats = listener.service.stats;
      long l = listener.service.clock.now() - listener.service.connectStartTime.get();
      ConnectionCounters localConnectionCounters = localMqttStats.getCounters(ConnectionCounters.class);
      ((AtomicLong)localConnectionCounters.get(ConnectionCounterName.CountSuccessfulConnection)).incrementAndGet();
      ((AtomicLong)localConnectionCounters.get(ConnectionCounterName.ConnectingMs)).set(l);
      localMqttStats.times.lastConnectedAt.set(localMqttStats.times.clock.now());
      if (listener.service.reportSnapshot)
      {
        MqttConnection localMqttConnection = listener.service;
        localMqttStats = listener.service.stats;
        ConnectionSnapshot localConnectionSnapshot = new ConnectionSnapshot(localMqttStats.getDeviceId(), null, localMqttStats.getSessionId(), null, localMqttStats.times.elapsed(), localMqttStats.getSnapshot(), localMqttStats.getLastFailure(), false);
        localMqttConnection.notifyEvent(localConnectionSnapshot, false);
      }
      listener.service.stats.getCounters(ConnectionCounters.class).set(ConnectionCounterName.LastConnectFailureReason, null);
      if (!listener.primary) {
        listener.service.dispatcher.start();
      }
      l = listener.service.clock.now() - listener.service.retryState.lastRetryTime;
      listener.service.analytics.logEvent("mqtt_connection_retries", EventParams.of(new String[] { "retry_count", String.valueOf(listener.service.retryState.attempts), "retry_duration_ms", String.valueOf(l) }));
      listener.service.reconnectScheduled = false;
      listener.client.onConnected();
      Collections.emptyList();
      listener.service.lastConnectTime = listener.service.clock.now();
      listener.service.connecting = false;
    }
  }
}
