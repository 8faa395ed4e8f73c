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
  final boolean primary;
  final MqttConnection service;

  public MqttListener(MqttConnection paramMqttConnection, MqttClient paramMqttClient, boolean paramBoolean) {
    this.service = paramMqttConnection;
    this.client = paramMqttClient;
    this.primary = paramBoolean;
  }

  @Override
  public final void onConnected(ConnectResult paramConnectResult) {
    this.service.handler.post(new ConnectSuccessRunnable(this, paramConnectResult));
  }

  @Override
  public final void onConnectFailed(ConnectResult paramConnectResult) {
    this.service.handler.post(new ConnectFailureRunnable(this, paramConnectResult));
  }

  @Override
  public final void onConnectionLost() {
    this.service.handler.post(new ConnectionLostRunnable(this));
  }

  @Override
  public final void onMessage(String paramString, byte[] paramArrayOfByte) {
    if (("/send_message_response".equals(paramString)) || ("/t_sm_rp".equals(paramString))) {
      ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.MessageSendSuccess)).incrementAndGet();
    }
    if (("/push_notification".equals(paramString)) || ("/t_push".equals(paramString))) {
      ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.FbnsNotificationReceived)).incrementAndGet();
    }
    if ("/fbns_msg".equals(paramString)) {
      ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.FbnsLiteNotificationReceived)).incrementAndGet();
    }
    ((AtomicLong)this.service.stats.getCounters(MessageCounters.class).get(MessageCounterName.PublishReceived)).incrementAndGet();
    this.service.dispatcher.dispatch(paramString, paramArrayOfByte);
  }

  @Override
  public final void onPacketReceived(MqttMessage paramMessage) {
    this.service.handler.post(new PacketReceivedRunnable(this, paramMessage));
  }

  @Override
  public final void onTopicError(String paramString, int paramInt) {
    this.service.handler.post(new TopicErrorRunnable(this, paramString, paramInt));
  }

  final void onPreemptiveReconnect() {
    if (this.service.reconnectClient == this.client) {
      this.service.disconnectClient(this.service.currentClient, ReconnectResult.PREEMPTIVE_RECONNECT_SUCCESS, ConnectionEvent.PREEMPTIVE_RECONNECT_SUCCESS);
      this.service.finishPreemptiveReconnect();
    }
  }

  @Override
  public final void onClientReady() {
    MqttClient localMqttClient = this.service.currentClient;
  }

  @Override
  public final void onErrorLog(String paramString1, String paramString2, Throwable paramThrowable) {
    this.service.handler.post(new ErrorLogRunnable(this, paramString1, paramString2, paramThrowable));
  }

  @Override
  public final void onOperationFailure(int paramInt, Throwable paramThrowable) {
    MqttOperation localMqttOperation = service.operationTracker.pendingOperations.remove(Integer.valueOf(paramInt));
    if (localMqttOperation != null) {
      localMqttOperation.setFailure(paramThrowable);
    }
  }
}
