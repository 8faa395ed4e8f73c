/*
 * Processes control packets from the current client on the handler thread and drops packets from
 * any other client. Acknowledgements complete the tracked operation with their message id, ping
 * traffic resets timers, and every packet from the current client is then passed to the
 * dispatcher.
 */
package com.facebook.rti.mqtt.connection;

import com.facebook.rti.common.util.base.Result;
import com.facebook.rti.mqtt.session.MqttClient;
import com.facebook.rti.mqtt.client.TimeoutTask;
import com.facebook.rti.mqtt.packet.MessageIdHeader;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.QualityOfService;

final class PacketReceivedRunnable implements Runnable {
  final MqttListener listener;

  final MqttMessage packet;

  PacketReceivedRunnable(MqttListener listener, MqttMessage packet) {
    this.listener = listener;
    this.packet = packet;
  }

  @Override
  public final void run() {
    if (listener.service.currentClient == listener.client) {
      // Stays empty unless the packet type carries an acknowledgement that completes an operation.
      Result<Integer> ackedId = Result.empty();
      switch (packet.header.type) {
      case PUBACK: 
      case SUBACK: 
      case UNSUBACK: 
        ackedId = Result.of(((MessageIdHeader)packet.variableHeader()).messageId);
        break;
      case PINGRESP: 
        // A PINGRESP has no message id, so it is matched to the outstanding ping through the
        // service's pingId.
        ackedId = Result.of(listener.service.pingId);
        break;
      case PINGREQ: 
        // A ping request from the server resets the timers and is answered with sendPing.
        listener.service.resetTimers();
        listener.service.sendPing();
        break;
      case PUBLISH: 
        // Only acknowledged-delivery publishes reset the timers; other publish levels leave them
        // unchanged.
        if (packet.header.qos == QualityOfService.ACKNOWLEDGED_DELIVERY.value) {
          listener.service.resetTimers();
        }
        break;
      default: 
        break;
      }
      if (!ackedId.hasValue()) {
        packet.header.type.name();
      } else {
        packet.header.type.name();
        listener.service.operationTracker.completeOperation(ackedId.getValue());
        // Any acknowledgement whose id equals pingId, while a reconnect client exists, runs a
        // TimeoutTask for that client on the client's own executor.
        if (ackedId.getValue() == listener.service.pingId) {
          if (listener.service.reconnectClient != null) {
            Integer.valueOf(listener.service.pingId);
            MqttClient client = listener.service.reconnectClient;
            client.executor.execute(new TimeoutTask(client));
          }
        }
      }
      // Reached for every packet from the current client, acknowledged or not.
      listener.service.dispatcher.dispatchPacket(packet);
    }
  }
}
