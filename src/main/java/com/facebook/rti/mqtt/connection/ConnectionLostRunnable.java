/*
 * Handles a lost connection on the handler thread: a loss on the current client becomes a
 * CONNECTION_LOST event with no payload, a loss on the reconnect client restarts the reconnect,
 * and a loss on any other client is ignored.
 */
package com.facebook.rti.mqtt.connection;

import com.facebook.rti.common.util.base.Result;

final class ConnectionLostRunnable
  implements Runnable
{
  final MqttListener listener;
  
  ConnectionLostRunnable(MqttListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    if (listener.service.currentClient == listener.client) {
      listener.service.handleEvent(ConnectionEvent.CONNECTION_LOST, Result.empty());
    } else if (listener.service.reconnectClient == listener.client) {
      listener.service.startReconnect();
    }
  }
}
