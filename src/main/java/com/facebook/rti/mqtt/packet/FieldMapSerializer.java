/*
 * Encodes a keyed set of typed values as one struct on a PropertyWriter, with the struct's layout
 * picked by the PropertyType given at construction. Callers fill the map through setField, then
 * call write; write switches on the type and, for each field that layout knows, in a fixed order,
 * checks for a non-null value, emits a header through writeField, writes the value with the
 * matching writer method and closes the field. Nested structs and struct lists are themselves
 * FieldMapSerializer instances written recursively into the same writer, so one writer carries the
 * whole tree.
 */
package com.facebook.rti.mqtt.packet;

import com.facebook.rti.common.serialization.PropertyField;
import com.facebook.rti.common.serialization.PropertyWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializes a set of typed field values as a struct of the given {@link PropertyType}.
 */
public final class FieldMapSerializer {

  /**
   * Chooses which branch of write runs and so which keys are read; a value stored under a key from
   * another layout stays in the map but is never written.
   */
  public final PropertyType type;

  /**
   * Holds at most one value per key, since put replaces any earlier one; a key mapped to null is
   * treated by write exactly like a missing key.
   */
  private final Map<PropertyField<?>, Object> fields = new HashMap<PropertyField<?>, Object>();

  /**
   * No check is made on type here: a null one is accepted and only fails later, when write
   * switches on it and throws NullPointerException.
   */
  public FieldMapSerializer(final PropertyType type) {
    this.type = type;
  }

  /**
   * The type parameter makes the compiler match the value to the field's declared T; write later
   * casts each value to a fixed class per key, so a value of any other class fails there with
   * ClassCastException. Returning this allows chained calls such as new
   * FieldMapSerializer(t).setField(a, x).setField(b, y).
   */
  public final<T> FieldMapSerializer setField(final PropertyField<T> field, final T value) {
    fields.put(field, value);
    return this;
  }

  /**
   * Called once per present field by write, always before the value itself; it reads the field's
   * type code and id from the key and decides from the code alone whether a header goes out now.
   */
  private static <T> void writeField(final PropertyWriter writer, final PropertyField<T> field) throws IOException {
    // Boolean fields (type 2) only leave their type and id pending in the writer;
    // every other field writes its header right away.
    byte fieldType = field.type;
    short fieldId = field.id;
    if ( fieldType == ((byte) 2)) {
      writer.booleanFieldType = fieldType;
      writer.booleanFieldId = fieldId;
    } else {
      writer.writeFieldBegin(fieldType, fieldId, ((byte) -1) );
    }
  }


  /**
   * The unchecked warnings come from the list and map casts below, whose element types the
   * compiler cannot verify. Output depends only on the map's contents at call time, so calling
   * write twice emits the same fields twice, and field order is fixed by this code, not by the
   * order setField was called in.
   */
  @SuppressWarnings("unchecked")
  public final void write(final PropertyWriter writer) throws IOException {
    // A type with no case below falls out of the switch and nothing at all is written, not even
    // the struct begin.
    switch(type) {
    // Every ClientInfo field is optional: with an empty map the output is only writeStructBegin,
    // the 0 byte and writeStructEnd.
    case ClientInfo:
      writer.writeStructBegin();
      // Each block follows the same four steps: test for a non-null value, write the header, write
      // the value, close the field. A value of the wrong class throws ClassCastException only
      // after its header has already gone to the writer.
      if (fields.containsKey(PropertyKey.CLIENT_INFO_LONG_1) && fields.get(PropertyKey.CLIENT_INFO_LONG_1) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_LONG_1);
        writer.writeLong(((Long) fields.get(PropertyKey.CLIENT_INFO_LONG_1)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_1) && fields.get(PropertyKey.CLIENT_INFO_STRING_1) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_1);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_1)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_LONG_2) && fields.get(PropertyKey.CLIENT_INFO_LONG_2) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_LONG_2);
        writer.writeLong(((Long) fields.get(PropertyKey.CLIENT_INFO_LONG_2)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_LONG_3) && fields.get(PropertyKey.CLIENT_INFO_LONG_3) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_LONG_3);
        writer.writeLong(((Long) fields.get(PropertyKey.CLIENT_INFO_LONG_3)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_INT_1) && fields.get(PropertyKey.CLIENT_INFO_INT_1) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_INT_1);
        writer.writeInt(((Integer) fields.get(PropertyKey.CLIENT_INFO_INT_1)).intValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_BOOL_1) && fields.get(PropertyKey.CLIENT_INFO_BOOL_1) != null) {
        // Boolean values go through the same writeField call as every other field; whether a
        // header is emitted at this point depends on this key's type code, as decided in
        // writeField.
        writeField(writer, PropertyKey.CLIENT_INFO_BOOL_1);
        writer.writeBoolean(((Boolean) fields.get(PropertyKey.CLIENT_INFO_BOOL_1)).booleanValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_BOOL_2) && fields.get(PropertyKey.CLIENT_INFO_BOOL_2) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_BOOL_2);
        writer.writeBoolean(((Boolean) fields.get(PropertyKey.CLIENT_INFO_BOOL_2)).booleanValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_2) && fields.get(PropertyKey.CLIENT_INFO_STRING_2) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_2);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_2)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_BOOL_3) && fields.get(PropertyKey.CLIENT_INFO_BOOL_3) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_BOOL_3);
        writer.writeBoolean(((Boolean) fields.get(PropertyKey.CLIENT_INFO_BOOL_3)).booleanValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_INT_2) && fields.get(PropertyKey.CLIENT_INFO_INT_2) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_INT_2);
        writer.writeInt(((Integer) fields.get(PropertyKey.CLIENT_INFO_INT_2)).intValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_INT_3) && fields.get(PropertyKey.CLIENT_INFO_INT_3) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_INT_3);
        writer.writeInt(((Integer) fields.get(PropertyKey.CLIENT_INFO_INT_3)).intValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_LONG_4) && fields.get(PropertyKey.CLIENT_INFO_LONG_4) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_LONG_4);
        writer.writeLong(((Long) fields.get(PropertyKey.CLIENT_INFO_LONG_4)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_3) && fields.get(PropertyKey.CLIENT_INFO_STRING_3) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_3);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_3)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_INT_LIST) && fields.get(PropertyKey.CLIENT_INFO_INT_LIST) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_INT_LIST);
        // The list header carries element type 8 and the element count, then each Integer is
        // unboxed and written in list order; for example [5, 7] gives writeListBegin(8, 2),
        // writeInt(5), writeInt(7). An empty list writes only the header and end, and a null
        // element throws NullPointerException on unboxing partway through the list.
        List<Integer> intValues = (List<Integer>) fields.get(PropertyKey.CLIENT_INFO_INT_LIST);
        writer.writeListBegin(((byte)8), intValues.size());
        for (int intValue : intValues) {
          writer.writeInt(intValue);
        }
        PropertyWriter.writeListEnd();
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_4) && fields.get(PropertyKey.CLIENT_INFO_STRING_4) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_4);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_4)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_LONG_5) && fields.get(PropertyKey.CLIENT_INFO_LONG_5) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_LONG_5);
        writer.writeLong(((Long) fields.get(PropertyKey.CLIENT_INFO_LONG_5)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_BOOL_4) && fields.get(PropertyKey.CLIENT_INFO_BOOL_4) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_BOOL_4);
        writer.writeBoolean(((Boolean) fields.get(PropertyKey.CLIENT_INFO_BOOL_4)).booleanValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_BINARY) && fields.get(PropertyKey.CLIENT_INFO_BINARY) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_BINARY);
        // writeBinary is given the array and its full length, so the whole array is written; the
        // ConnPublishMessage payload below goes through writeBytes instead.
        byte[] data = (byte[]) fields.get(PropertyKey.CLIENT_INFO_BINARY);
        writer.writeBinary(data, data.length);
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_5) && fields.get(PropertyKey.CLIENT_INFO_STRING_5) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_5);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_5)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_6) && fields.get(PropertyKey.CLIENT_INFO_STRING_6) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_6);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_6)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_BYTE) && fields.get(PropertyKey.CLIENT_INFO_BYTE) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_BYTE);
        // The cast requires a Byte object, so an Integer holding the same number fails with
        // ClassCastException.
        writer.writeByte(((Byte) fields.get(PropertyKey.CLIENT_INFO_BYTE)).byteValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_LONG_6) && fields.get(PropertyKey.CLIENT_INFO_LONG_6) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_LONG_6);
        writer.writeLong(((Long) fields.get(PropertyKey.CLIENT_INFO_LONG_6)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_7) && fields.get(PropertyKey.CLIENT_INFO_STRING_7) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_7);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_7)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_8) && fields.get(PropertyKey.CLIENT_INFO_STRING_8) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_8);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_8)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CLIENT_INFO_STRING_9) && fields.get(PropertyKey.CLIENT_INFO_STRING_9) != null) {
        writeField(writer, PropertyKey.CLIENT_INFO_STRING_9);
        writer.writeString(((String) fields.get(PropertyKey.CLIENT_INFO_STRING_9)));
        PropertyWriter.writeFieldEnd();
      }
      // A single 0 byte follows the last field and precedes writeStructEnd in every branch; nested
      // structs write their own, so each struct level ends with one.
      writer.writeByte((byte) 0);
      writer.writeStructEnd();
      return;

    // GetIrisDiffs mixes optional fields with one required field, lastSeqId.
    case GetIrisDiffs:
      writer.writeStructBegin();
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_STRING_1) && fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_1) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_STRING_1);
        writer.writeString(((String) fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_1)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_LAST_SEQ_ID) && fields.get(PropertyKey.GET_IRIS_DIFFS_LAST_SEQ_ID) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_LAST_SEQ_ID);
        writer.writeLong(((Long) fields.get(PropertyKey.GET_IRIS_DIFFS_LAST_SEQ_ID)).longValue());
        PropertyWriter.writeFieldEnd();
      } else {
        // lastSeqId is the only required field in write: if it is missing or null this throws
        // after writeStructBegin and possibly the first string field were already written, and
        // that output stays in the writer.
        throw new java.io.IOException("Required field 'GetIrisDiffs.lastSeqId' was not present!");
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_INT_1) && fields.get(PropertyKey.GET_IRIS_DIFFS_INT_1) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_INT_1);
        writer.writeInt(((Integer) fields.get(PropertyKey.GET_IRIS_DIFFS_INT_1)).intValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_INT_2) && fields.get(PropertyKey.GET_IRIS_DIFFS_INT_2) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_INT_2);
        writer.writeInt(((Integer) fields.get(PropertyKey.GET_IRIS_DIFFS_INT_2)).intValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_STRING_2) && fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_2) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_STRING_2);
        writer.writeString(((String) fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_2)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_STRING_3) && fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_3) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_STRING_3);
        writer.writeString(((String) fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_3)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_INT_3) && fields.get(PropertyKey.GET_IRIS_DIFFS_INT_3) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_INT_3);
        writer.writeInt(((Integer) fields.get(PropertyKey.GET_IRIS_DIFFS_INT_3)).intValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_STRING_4) && fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_4) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_STRING_4);
        writer.writeString(((String) fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_4)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_STRING_5) && fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_5) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_STRING_5);
        writer.writeString(((String) fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_5)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_STRING_6) && fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_6) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_STRING_6);
        writer.writeString(((String) fields.get(PropertyKey.GET_IRIS_DIFFS_STRING_6)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_LONG_1) && fields.get(PropertyKey.GET_IRIS_DIFFS_LONG_1) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_LONG_1);
        writer.writeLong(((Long) fields.get(PropertyKey.GET_IRIS_DIFFS_LONG_1)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.GET_IRIS_DIFFS_LONG_2) && fields.get(PropertyKey.GET_IRIS_DIFFS_LONG_2) != null) {
        writeField(writer, PropertyKey.GET_IRIS_DIFFS_LONG_2);
        writer.writeLong(((Long) fields.get(PropertyKey.GET_IRIS_DIFFS_LONG_2)).longValue());
        PropertyWriter.writeFieldEnd();
      }
      writer.writeByte((byte) 0);
      writer.writeStructEnd();
      return;

    // All three ProxygenInfo fields are optional strings, written in the order 1, 2, 3; an empty
    // map produces only the struct frame and the 0 byte.
    case ProxygenInfo:
      writer.writeStructBegin();
      if (fields.containsKey(PropertyKey.PROXYGEN_INFO_STRING_1) && fields.get(PropertyKey.PROXYGEN_INFO_STRING_1) != null) {
        writeField(writer, PropertyKey.PROXYGEN_INFO_STRING_1);
        writer.writeString(((String) fields.get(PropertyKey.PROXYGEN_INFO_STRING_1)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.PROXYGEN_INFO_STRING_2) && fields.get(PropertyKey.PROXYGEN_INFO_STRING_2) != null) {
        writeField(writer, PropertyKey.PROXYGEN_INFO_STRING_2);
        writer.writeString(((String) fields.get(PropertyKey.PROXYGEN_INFO_STRING_2)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.PROXYGEN_INFO_STRING_3) && fields.get(PropertyKey.PROXYGEN_INFO_STRING_3) != null) {
        writeField(writer, PropertyKey.PROXYGEN_INFO_STRING_3);
        writer.writeString(((String) fields.get(PropertyKey.PROXYGEN_INFO_STRING_3)));
        PropertyWriter.writeFieldEnd();
      }
      writer.writeByte((byte) 0);
      writer.writeStructEnd();
      return;

    case ConnPublishMessage:
      writer.writeStructBegin();
      if (fields.containsKey(PropertyKey.CONN_PUBLISH_MESSAGE_STRING) && fields.get(PropertyKey.CONN_PUBLISH_MESSAGE_STRING) != null) {
        writeField(writer, PropertyKey.CONN_PUBLISH_MESSAGE_STRING);
        writer.writeString(((String) fields.get(PropertyKey.CONN_PUBLISH_MESSAGE_STRING)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONN_PUBLISH_MESSAGE_INT) && fields.get(PropertyKey.CONN_PUBLISH_MESSAGE_INT) != null) {
        writeField(writer, PropertyKey.CONN_PUBLISH_MESSAGE_INT);
        writer.writeInt(((Integer) fields.get(PropertyKey.CONN_PUBLISH_MESSAGE_INT)).intValue());
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONN_PUBLISH_MESSAGE_BINARY) && fields.get(PropertyKey.CONN_PUBLISH_MESSAGE_BINARY) != null) {
        writeField(writer, PropertyKey.CONN_PUBLISH_MESSAGE_BINARY);
        // The byte array is handed whole to writeBytes, with no separate length argument as in the
        // ClientInfo binary field.
        writer.writeBytes(((byte[]) fields.get(PropertyKey.CONN_PUBLISH_MESSAGE_BINARY)));
        PropertyWriter.writeFieldEnd();
      }
      writer.writeByte((byte) 0);
      writer.writeStructEnd();
      return;

    // ConnectMessage is the only layout with nested values: a sub-struct, a list of byte arrays,
    // two lists of structs and a string-to-string map.
    case ConnectMessage:
      writer.writeStructBegin();
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRING_1) && fields.get(PropertyKey.CONNECT_MESSAGE_STRING_1) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRING_1);
        writer.writeString(((String) fields.get(PropertyKey.CONNECT_MESSAGE_STRING_1)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRING_2) && fields.get(PropertyKey.CONNECT_MESSAGE_STRING_2) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRING_2);
        writer.writeString(((String) fields.get(PropertyKey.CONNECT_MESSAGE_STRING_2)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRING_3) && fields.get(PropertyKey.CONNECT_MESSAGE_STRING_3) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRING_3);
        writer.writeString(((String) fields.get(PropertyKey.CONNECT_MESSAGE_STRING_3)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRUCT) && fields.get(PropertyKey.CONNECT_MESSAGE_STRUCT) != null) {
        // The nested struct is written between this field's header and its end by a recursive
        // write that adds its own writeStructBegin, 0 byte and writeStructEnd, using the nested
        // instance's own type to pick its layout.
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRUCT);
        (((FieldMapSerializer) fields.get(PropertyKey.CONNECT_MESSAGE_STRUCT))).write(writer);
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRING_4) && fields.get(PropertyKey.CONNECT_MESSAGE_STRING_4) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRING_4);
        writer.writeString(((String) fields.get(PropertyKey.CONNECT_MESSAGE_STRING_4)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_BINARY_LIST) && fields.get(PropertyKey.CONNECT_MESSAGE_BINARY_LIST) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_BINARY_LIST);
        List<byte[]> binaries = (List<byte[]>) fields.get(PropertyKey.CONNECT_MESSAGE_BINARY_LIST);
        // Element type 11 goes with the byte-array elements written by writeBytes; for example two
        // arrays produce writeListBegin(11, 2) followed by two writeBytes calls.
        writer.writeListBegin(((byte)11), binaries.size());
        for (byte[] binary : binaries) {
          writer.writeBytes(binary);
        }
        PropertyWriter.writeListEnd();
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_1) && fields.get(PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_1) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_1);
        List<FieldMapSerializer> structs = (List<FieldMapSerializer>) fields.get(PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_1);
        // Element type 12 marks struct elements; each element writes itself completely, frame
        // included, in list order.
        writer.writeListBegin(((byte)12), structs.size());
        for (FieldMapSerializer struct : structs) {
          struct.write(writer);
        }
        PropertyWriter.writeListEnd();
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_2) && fields.get(PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_2) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_2);
        List<FieldMapSerializer> otherStructs = (List<FieldMapSerializer>) fields.get(PropertyKey.CONNECT_MESSAGE_STRUCT_LIST_2);
        // Same shape as the first struct list, but read from its own key, so the two lists are
        // written independently.
        writer.writeListBegin(((byte)12), otherStructs.size());
        for (FieldMapSerializer otherStruct : otherStructs) {
          otherStruct.write(writer);
        }
        PropertyWriter.writeListEnd();
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRING_5) && fields.get(PropertyKey.CONNECT_MESSAGE_STRING_5) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRING_5);
        writer.writeString(((String) fields.get(PropertyKey.CONNECT_MESSAGE_STRING_5)));
        PropertyWriter.writeFieldEnd();
      }
      if (fields.containsKey(PropertyKey.CONNECT_MESSAGE_STRING_MAP) && fields.get(PropertyKey.CONNECT_MESSAGE_STRING_MAP) != null) {
        writeField(writer, PropertyKey.CONNECT_MESSAGE_STRING_MAP);
        // writeMapBegin receives only the entry count; keys and values then alternate as strings
        // in the stored map's own iteration order, so output order follows whatever Map
        // implementation the caller stored.
        Map<String, String> stringMap = (Map<String, String>) fields.get(PropertyKey.CONNECT_MESSAGE_STRING_MAP);
        writer.writeMapBegin(stringMap.size());
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) stringMap.entrySet()) {
          writer.writeString(entry.getKey());
          writer.writeString(entry.getValue());
        }
        PropertyWriter.writeMapEnd();
        PropertyWriter.writeFieldEnd();
      }
      // By this point every nested struct above has already closed itself, so this 0 byte and end
      // belong to ConnectMessage alone.
      writer.writeByte((byte) 0);
      writer.writeStructEnd();
      return;
    }
  }
}
