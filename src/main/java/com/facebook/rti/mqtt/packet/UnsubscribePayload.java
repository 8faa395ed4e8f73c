package com.facebook.rti.mqtt.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UnsubscribePayload {
  public final List<String> topics;

  public UnsubscribePayload(final List<String> topics) {
    this.topics = Collections.unmodifiableList(new ArrayList<String>(topics));
  }
}
