package com.facebook.rti.common.serialization;

/**
 * A typed field of a compact-protocol struct: its wire type and id.
 */
public final class PropertyField<T> {
  public final byte type;
  public final short id;

  public PropertyField(byte type, short id) {
    this.type = type;
    this.id = id;
  }
}
