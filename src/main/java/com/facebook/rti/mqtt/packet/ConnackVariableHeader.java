package com.facebook.rti.mqtt.packet;

import com.facebook.rti.mqtt.client.ConnectReturnCode;

public final class ConnackVariableHeader {
  public final byte returnCode;

  public ConnackVariableHeader(final byte returnCode) {
    this.returnCode = returnCode;
  }

  public ConnectReturnCode getReturnCode() {
    return ConnectReturnCode.fromCode(returnCode);
  }
}
