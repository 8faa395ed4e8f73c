package com.facebook.rti.mqtt.connection;

import com.facebook.rti.common.util.base.Result;
import com.facebook.rti.mqtt.session.MqttClient;
import com.facebook.rti.mqtt.client.TimeoutTask;
import com.facebook.rti.mqtt.packet.MessageIdHeader;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.PayloadPacket;
import com.facebook.rti.mqtt.packet.QualityOfService;

final class PacketReceivedRunnable implements Runnable {
  final MqttListener listener;

  final MqttMessage packet;

  PacketReceivedRunnable(MqttListener paramMqttListener, MqttMessage paramMessage) {
    this.listener = paramMqttListener;
    this.packet = paramMessage;
  }

  @Override
  public final void run() {
    if (listener.service.currentClient == listener.client) {
      Object localObject = Result.empty();
      switch (packet.header.type) {
      case PUBACK: 
      case SUBACK: 
      case UNSUBACK: 
        localObject = Result.of(Integer.valueOf(((MessageIdHeader)packet.variableHeader()).messageId));
        break;
      case PINGRESP: 
        localObject = Result.of(Integer.valueOf(-1));
        break;
      case PINGREQ: 
        listener.service.resetTimers();
        listener.service.sendPing();
        break;
      case PUBLISH: 
        if (((PayloadPacket)packet).header.qos == QualityOfService.ACKNOWLEDGED_DELIVERY.value) {
          listener.service.resetTimers();
        }
        break;
      default: 
        break;
      }
      if (!((Result)localObject).hasValue()) {
        packet.header.type.name();
      } else {
        packet.header.type.name();
        ((Result)localObject).getValue();
        listener.service.operationTracker.completeOperation(((Integer)((Result)localObject).getValue()).intValue());
        if (((Integer)((Result)localObject).getValue()).intValue() == listener.service.pingId) {
          if (listener.service.reconnectClient != null) {
            Integer.valueOf(listener.service.pingId);
            localObject = listener.service.reconnectClient;
            ((MqttClient)localObject).executor.execute(new TimeoutTask((MqttClient)localObject));
          }
        }
      }
      listener.service.dispatcher.dispatchPacket(packet);
    }
  }
}
