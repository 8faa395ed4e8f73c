/*
 * Handles a failed connect on the connection's handler thread, choosing a reaction from the return
 * code in the connect acknowledgement and from which of the service's clients reported it. A
 * failure on the current client becomes a CONNECT_FAILED event, a failure on the reconnect client
 * starts a new reconnect, and in every case the code's name is stored as the last connect failure
 * reason.
 */
package com.facebook.rti.mqtt.connection;

import com.facebook.rti.common.util.base.Result;
import com.facebook.rti.mqtt.client.ConnectResult;
import com.facebook.rti.mqtt.client.ConnectReturnCode;
import com.facebook.rti.mqtt.common.analytics.ConnectionCounterName;
import com.facebook.rti.mqtt.common.analytics.ConnectionCounters;

final class ConnectFailureRunnable
  implements Runnable
{
  final MqttListener listener;
  final ConnectResult result;
  
  ConnectFailureRunnable(MqttListener listener, ConnectResult result)
  {
    this.listener = listener;
    this.result = result;
  }
  
  @Override
  public final void run()
  {
    ConnectReturnCode returnCode = result.ack.getReturnCode();
    // Load shedding and not-authorized refusals reset the retry state whichever client failed,
    // before the client checks below.
    if ((returnCode.equals(ConnectReturnCode.FAILED_CONNECTION_REFUSED_SERVER_SHEDDING_LOAD)) || (returnCode.equals(ConnectReturnCode.FAILED_CONNECTION_REFUSED_NOT_AUTHORIZED))) {
      listener.service.retryState.reset();
    }
    if (listener.service.currentClient == listener.client)
    {
      // Bad credentials on the current client also clear the stored subscriptions before the
      // failure event is raised.
      if (returnCode.equals(ConnectReturnCode.FAILED_CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD)) {
        listener.service.subscriptions.clear();
      }
      listener.service.handleEvent(ConnectionEvent.CONNECT_FAILED, Result.of(returnCode));
    }
    else if (listener.service.reconnectClient == listener.client)
    {
      listener.service.startReconnect();
    }
    listener.service.stats.getCounters(ConnectionCounters.class).set(ConnectionCounterName.LastConnectFailureReason, returnCode.name());
  }
}
