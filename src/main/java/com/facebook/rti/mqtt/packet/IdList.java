package com.facebook.rti.mqtt.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * used to represent an unmodifiable list of integer ids
 */
public final class IdList {
  public final List<Integer> ids;
 
  public IdList(final List<Integer> ids) {
    this.ids = Collections.unmodifiableList(new ArrayList<Integer>(ids));
  }
}
