package com.facebook.rti.mqtt.client;

/**
 * The outcome of a CONNECT: the CONNACK return codes 0-5, and the failures without a CONNACK.
 */
public enum ConnectReturnCode {
  CONNECTION_ACCEPTED,
  FAILED_CONNECTION_REFUSED_UNACCEPTABLE_PROTOCOL_VERSION,
  FAILED_CONNECTION_REFUSED_IDENTIFIER_REJECTED,
  FAILED_CONNECTION_REFUSED_SERVER_SHEDDING_LOAD,
  FAILED_CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD,
  FAILED_CONNECTION_REFUSED_NOT_AUTHORIZED,
  FAILED_CONNECTION_REFUSED_UNKNOWN,
  FAILED_SOCKET_ERROR;

  /** Code of a connect that got no CONNACK. */
  public static final byte NO_CONNACK = -1;

  public static ConnectReturnCode fromCode(int code) {
    if (code == NO_CONNACK) {
      return FAILED_SOCKET_ERROR;
    }
    return code >= 0 && code < FAILED_CONNECTION_REFUSED_UNKNOWN.ordinal() ? values()[code]
        : FAILED_CONNECTION_REFUSED_UNKNOWN;
  }
}
