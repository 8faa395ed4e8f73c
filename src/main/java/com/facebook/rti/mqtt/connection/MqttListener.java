/*
 * Bridges one MqttClient's callbacks to its owning MqttConnection. Connect results, connection
 * loss, control packets, topic errors and error logs are wrapped in runnables and posted to the
 * service's handler, so they change service state on that thread and not on the client's. Incoming
 * messages instead update counters and go straight to the dispatcher, and operation failures
 * resolve the tracked operation at once. The primary flag sets apart a client created for a
 * preemptive reconnect, which ConnectSuccessRunnable treats differently.
 */
package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.client.ClientListener;
import com.facebook.rti.mqtt.client.ConnectResult;
import com.facebook.rti.mqtt.session.MqttClient;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.common.analytics.MessageCounterName;
import com.facebook.rti.mqtt.common.analytics.MessageCounters;
import com.facebook.rti.mqtt.common.analytics.ReconnectResult;
import java.util.concurrent.atomic.AtomicLong;

final class MqttListener implements ClientListener {
  final MqttClient client;
  /**
   * False for a preemptive reconnect client, and ConnectSuccessRunnable then retires the old
   * client and starts the dispatcher itself.
   */
  final boolean primary;
  final MqttConnection service;

  public MqttListener(MqttConnection service, MqttClient client, boolean primary) {
    this.service = service;
    this.client = client;
    this.primary = primary;
  }

  @Override
  public final void onConnected(ConnectResult result) {
    this.service.handler.post(new ConnectSuccessRunnable(this, result));
  }

  @Override
  public final void onConnectFailed(ConnectResult result) {
    this.service.handler.post(new ConnectFailureRunnable(this, result));
  }

  @Override
  public final void onConnectionLost() {
    this.service.handler.post(new ConnectionLostRunnable(this));
  }

  @Override
  public final void onMessage(String topic, byte[] payload) {
    // Each per-kind counter matches one of two accepted topic names, while PublishReceived below
    // counts every message whatever its topic.
    if (("/send_message_response".equals(topic)) || ("/t_sm_rp".equals(topic))) {
      ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.MessageSendSuccess)).incrementAndGet();
    }
    if (("/push_notification".equals(topic)) || ("/t_push".equals(topic))) {
      ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.FbnsNotificationReceived)).incrementAndGet();
    }
    if ("/fbns_msg".equals(topic)) {
      ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.FbnsLiteNotificationReceived)).incrementAndGet();
    }
    ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.PublishReceived)).incrementAndGet();
    // Dispatch runs on the calling thread, not through the handler.
    this.service.dispatcher.dispatch(topic, payload);
  }

  @Override
  public final void onPacketReceived(MqttMessage message) {
    this.service.handler.post(new PacketReceivedRunnable(this, message));
  }

  @Override
  public final void onTopicError(String topic, int code) {
    this.service.handler.post(new TopicErrorRunnable(this, topic, code));
  }

  /**
   * Acts only when this listener's client is the reconnect client: the current client is
   * disconnected with PREEMPTIVE_RECONNECT_SUCCESS and then the reconnect is finished.
   */
  final void onPreemptiveReconnect() {
    if (this.service.reconnectClient == this.client) {
      this.service.disconnectClient(this.service.currentClient, ReconnectResult.PREEMPTIVE_RECONNECT_SUCCESS, ConnectionEvent.PREEMPTIVE_RECONNECT_SUCCESS);
      this.service.finishPreemptiveReconnect();
    }
  }

  @Override
  public final void onClientReady() {
  }

  @Override
  public final void onErrorLog(String tag, String message, Throwable error) {
    this.service.handler.post(new ErrorLogRunnable(this, tag, message, error));
  }

  @Override
  public final void onOperationFailure(int operationId, Throwable error) {
    // Removing the operation by id means a later lookup of the same id finds nothing; an id that
    // is not pending gives null and is skipped.
    MqttOperation operation = service.operationTracker.pendingOperations.remove(operationId);
    if (operation != null) {
      operation.setFailure(error);
    }
  }
}
