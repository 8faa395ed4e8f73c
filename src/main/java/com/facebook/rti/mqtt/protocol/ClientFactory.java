package com.facebook.rti.mqtt.protocol;

/** Slot handed to each ConnectionHandler; the socket comes from SocketConnector. */
public interface ClientFactory {
}
