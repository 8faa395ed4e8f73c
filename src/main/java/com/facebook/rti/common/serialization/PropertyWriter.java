package com.facebook.rti.common.serialization;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes structs in the Thrift compact protocol: field headers carry the id as a delta from
 * the previous field, integers are zigzag varints, a boolean field is written with its value
 * as the field's type.
 */
public final class PropertyWriter {
  // compact type of each Thrift type (BOOL 2, BYTE 3, DOUBLE 4, I16 6, I32 8, I64 10, STRING 11,
  // STRUCT 12, MAP 13, SET 14, LIST 15)
  private static final byte[] COMPACT = {0, 0, 1, 3, 7, 0, 4, 0, 5, 0, 6, 8, 12, 11, 10, 9};

  /** A boolean field whose header waits for its value: its type (0 when none waits) and id. */
  public byte booleanFieldType;
  public short booleanFieldId;

  private final OutputStream out;
  private final Deque<Short> outerFieldIds = new ArrayDeque<Short>();
  private short lastFieldId;

  public PropertyWriter(OutputStream out) {
    this.out = out;
  }

  public void writeStructBegin() {
    outerFieldIds.push(lastFieldId);
    lastFieldId = 0;
  }

  public void writeStructEnd() {
    lastFieldId = outerFieldIds.pop();
  }

  public void writeFieldBegin(byte type, short id, byte compactType) throws IOException {
    writeFieldHeader(compactType == -1 ? COMPACT[type] : compactType, id);
  }

  private void writeFieldHeader(int compactType, short id) throws IOException {
    if (id > lastFieldId && id - lastFieldId <= 15) {
      out.write((id - lastFieldId) << 4 | compactType);
    } else {
      out.write(compactType);
      writeVarint((id << 1) ^ (id >> 31));
    }
    lastFieldId = id;
  }

  public static void writeFieldEnd() {
  }

  public static void writeListEnd() {
  }

  public static void writeMapEnd() {
  }

  public void writeListBegin(byte elementType, int size) throws IOException {
    if (size <= 14) {
      out.write(size << 4 | COMPACT[elementType]);
    } else {
      out.write(0xF0 | COMPACT[elementType]);
      writeVarint(size);
    }
  }

  /** Begins a map of strings to strings. */
  public void writeMapBegin(int size) throws IOException {
    if (size == 0) {
      out.write(0);
    } else {
      writeVarint(size);
      out.write(COMPACT[11] << 4 | COMPACT[11]);
    }
  }

  public void writeBoolean(boolean value) throws IOException {
    if (booleanFieldType != 0) {
      writeFieldHeader(value ? 1 : 2, booleanFieldId);
      booleanFieldType = 0;
    } else {
      out.write(value ? 1 : 2);
    }
  }

  public void writeByte(byte value) throws IOException {
    out.write(value);
  }

  public void writeInt(int value) throws IOException {
    writeVarint(((value << 1) ^ (value >> 31)) & 0xFFFFFFFFL);
  }

  public void writeLong(long value) throws IOException {
    writeVarint((value << 1) ^ (value >> 63));
  }

  public void writeString(String value) throws IOException {
    writeBytes(value.getBytes(StandardCharsets.UTF_8));
  }

  public void writeBytes(byte[] value) throws IOException {
    writeBinary(value, value.length);
  }

  public void writeBinary(byte[] value, int length) throws IOException {
    writeVarint(length);
    out.write(value, 0, length);
  }

  private void writeVarint(long value) throws IOException {
    while ((value & ~0x7FL) != 0) {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }
}
