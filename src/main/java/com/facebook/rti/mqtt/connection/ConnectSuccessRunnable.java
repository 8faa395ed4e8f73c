/*
 * Applies a successful connect on the connection's handler thread, acting only when the reporting
 * client is the service's current client. For that client it restores subscriptions and pending
 * messages carried in the connect result, resets timers, records the success count, connecting
 * time and connect time, optionally reports a connection snapshot, logs retry statistics and then
 * marks the service connected. A non-primary listener, used for a preemptive reconnect, also
 * retires the old client first, signals that the connection is ready and starts the dispatcher.
 */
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
  
  ConnectSuccessRunnable(MqttListener listener, ConnectResult result)
  {
    this.listener = listener;
    this.result = result;
  }
  
  @Override
  public final void run()
  {
    if (!listener.primary) {
      // Runs before the current-client check, so any change it makes to the service's clients is
      // already seen by that check.
      listener.onPreemptiveReconnect();
    }
    if (listener.service.currentClient == listener.client)
    {
      boolean topicsMissing;
      if (result.subscriptionsData.hasValue()) {
        // A true result from either restore marks topics as missing, and the OR below lets one
        // dispatcher flush cover both restores.
        topicsMissing = listener.service.subscriptions.restore(result.subscriptionsData.getValue());
      } else {
        topicsMissing = false;
      }
      // Pending messages are restored only when a server host is set and the result carries
      // pending data.
      if (!TextUtils.isNullOrEmpty(listener.service.serverHost) && result.pendingData.hasValue()) {
        topicsMissing |= listener.service.pendingMessages.restore(result.pendingData.getValue());
      }
      if (topicsMissing) {
        listener.service.dispatcher.flush();
      }
      if (!listener.primary) {
        listener.service.onConnectionReady();
      }
      listener.service.resetTimers();
      MqttStats stats = listener.service.stats;
      // Measured on the service clock from connectStartTime, so a start of 1000 and a now of 1350
      // store 350 ms.
      long connectingMs = listener.service.clock.now() - listener.service.connectStartTime.get();
      ConnectionCounters counters = stats.getCounters(ConnectionCounters.class);
      ((AtomicLong)counters.get(ConnectionCounterName.CountSuccessfulConnection)).incrementAndGet();
      ((AtomicLong)counters.get(ConnectionCounterName.ConnectingMs)).set(connectingMs);
      stats.times.lastConnectedAt.set(stats.times.clock.now());
      if (listener.service.reportSnapshot)
      {
        ConnectionSnapshot snapshot = new ConnectionSnapshot(stats.getDeviceId(), null, stats.getSessionId(), null, stats.times.elapsed(), stats.getSnapshot(), stats.getLastFailure(), false);
        listener.service.notifyEvent(snapshot, false);
      }
      // Clears the reason that ConnectFailureRunnable records, so a stale failure reason does not
      // outlive a successful connect.
      listener.service.stats.getCounters(ConnectionCounters.class).set(ConnectionCounterName.LastConnectFailureReason, null);
      if (!listener.primary) {
        listener.service.dispatcher.start();
      }
      // Time since the last retry; with lastRetryTime 5000 and now 8200 the event logs 3200
      // together with the attempt count.
      long retryDurationMs = listener.service.clock.now() - listener.service.retryState.lastRetryTime;
      listener.service.analytics.logEvent("mqtt_connection_retries", EventParams.of("retry_count", String.valueOf(listener.service.retryState.attempts), "retry_duration_ms", String.valueOf(retryDurationMs)));
      // Clearing these flags after the client's onConnected call leaves the service marked as
      // connecting until every step above has run.
      listener.service.reconnectScheduled = false;
      listener.client.onConnected();
      Collections.emptyList();
      listener.service.lastConnectTime = listener.service.clock.now();
      listener.service.connecting = false;
    }
  }
}
