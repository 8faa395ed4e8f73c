package com.facebook.rti.mqtt.packet;

import com.facebook.rti.common.serialization.PropertyField;

import java.util.List;
import java.util.Map;

/**
 * The fields of the structs {@link FieldMapSerializer} writes, by slot (type and id on the wire),
 * and the names {@code ConnectEncoder} sets them by: each name is the very slot object it stands for.
 */
public final class PropertyKey {
  private PropertyKey() {
  }

  public static final PropertyField<Long> CLIENT_INFO_LONG_1 = field(10, 1);
  public static final PropertyField<String> CLIENT_INFO_STRING_1 = field(11, 2);
  public static final PropertyField<Long> CLIENT_INFO_LONG_2 = field(10, 3);
  public static final PropertyField<Long> CLIENT_INFO_LONG_3 = field(10, 4);
  public static final PropertyField<Integer> CLIENT_INFO_INT_1 = field(8, 5);
  public static final PropertyField<Boolean> CLIENT_INFO_BOOL_1 = field(2, 6);
  public static final PropertyField<Boolean> CLIENT_INFO_BOOL_2 = field(2, 7);
  public static final PropertyField<String> CLIENT_INFO_STRING_2 = field(11, 8);
  public static final PropertyField<Boolean> CLIENT_INFO_BOOL_3 = field(2, 9);
  public static final PropertyField<Integer> CLIENT_INFO_INT_2 = field(8, 10);
  public static final PropertyField<Integer> CLIENT_INFO_INT_3 = field(8, 11);
  public static final PropertyField<Long> CLIENT_INFO_LONG_4 = field(10, 12);
  public static final PropertyField<String> CLIENT_INFO_STRING_3 = field(11, 13);
  public static final PropertyField<List<Integer>> CLIENT_INFO_INT_LIST = field(15, 14);
  public static final PropertyField<String> CLIENT_INFO_STRING_4 = field(11, 15);
  public static final PropertyField<Long> CLIENT_INFO_LONG_5 = field(10, 16);
  public static final PropertyField<Boolean> CLIENT_INFO_BOOL_4 = field(2, 17);
  public static final PropertyField<byte[]> CLIENT_INFO_BINARY = field(11, 18);
  public static final PropertyField<String> CLIENT_INFO_STRING_5 = field(11, 19);
  public static final PropertyField<String> CLIENT_INFO_STRING_6 = field(11, 20);
  public static final PropertyField<Byte> CLIENT_INFO_BYTE = field(3, 21);
  public static final PropertyField<Long> CLIENT_INFO_LONG_6 = field(10, 22);
  public static final PropertyField<String> CLIENT_INFO_STRING_7 = field(11, 23);
  public static final PropertyField<String> CLIENT_INFO_STRING_8 = field(11, 24);
  public static final PropertyField<String> CLIENT_INFO_STRING_9 = field(11, 25);

  public static final PropertyField<String> GET_IRIS_DIFFS_STRING_1 = field(11, 1);
  public static final PropertyField<Long> GET_IRIS_DIFFS_LAST_SEQ_ID = field(10, 2);
  public static final PropertyField<Integer> GET_IRIS_DIFFS_INT_1 = field(8, 3);
  public static final PropertyField<Integer> GET_IRIS_DIFFS_INT_2 = field(8, 4);
  public static final PropertyField<String> GET_IRIS_DIFFS_STRING_2 = field(11, 5);
  public static final PropertyField<String> GET_IRIS_DIFFS_STRING_3 = field(11, 6);
  public static final PropertyField<Integer> GET_IRIS_DIFFS_INT_3 = field(8, 7);
  public static final PropertyField<String> GET_IRIS_DIFFS_STRING_4 = field(11, 8);
  public static final PropertyField<String> GET_IRIS_DIFFS_STRING_5 = field(11, 9);
  public static final PropertyField<String> GET_IRIS_DIFFS_STRING_6 = field(11, 10);
  public static final PropertyField<Long> GET_IRIS_DIFFS_LONG_1 = field(10, 11);
  public static final PropertyField<Long> GET_IRIS_DIFFS_LONG_2 = field(10, 12);

  public static final PropertyField<String> PROXYGEN_INFO_STRING_1 = field(11, 1);
  public static final PropertyField<String> PROXYGEN_INFO_STRING_2 = field(11, 2);
  public static final PropertyField<String> PROXYGEN_INFO_STRING_3 = field(11, 3);

  public static final PropertyField<String> CONN_PUBLISH_MESSAGE_STRING = field(11, 1);
  public static final PropertyField<Integer> CONN_PUBLISH_MESSAGE_INT = field(8, 2);
  public static final PropertyField<byte[]> CONN_PUBLISH_MESSAGE_BINARY = field(11, 3);

  public static final PropertyField<String> CONNECT_MESSAGE_STRING_1 = field(11, 1);
  public static final PropertyField<String> CONNECT_MESSAGE_STRING_2 = field(11, 2);
  public static final PropertyField<String> CONNECT_MESSAGE_STRING_3 = field(11, 3);
  public static final PropertyField<FieldMapSerializer> CONNECT_MESSAGE_STRUCT = field(12, 4);
  public static final PropertyField<String> CONNECT_MESSAGE_STRING_4 = field(11, 5);
  public static final PropertyField<List<byte[]>> CONNECT_MESSAGE_BINARY_LIST = field(15, 6);
  public static final PropertyField<List<FieldMapSerializer>> CONNECT_MESSAGE_STRUCT_LIST_1 = field(15, 7);
  public static final PropertyField<List<FieldMapSerializer>> CONNECT_MESSAGE_STRUCT_LIST_2 = field(15, 8);
  public static final PropertyField<String> CONNECT_MESSAGE_STRING_5 = field(11, 9);
  public static final PropertyField<Map<String, String>> CONNECT_MESSAGE_STRING_MAP = field(13, 10);

  public static final PropertyField<Long> APP_ID = CLIENT_INFO_LONG_1;
  public static final PropertyField<String> PLATFORM = CLIENT_INFO_STRING_1;
  public static final PropertyField<Long> APP_VERSION = CLIENT_INFO_LONG_2;
  public static final PropertyField<Long> TIMESTAMP = CLIENT_INFO_LONG_3;
  public static final PropertyField<Integer> PROTOCOL_VERSION = CLIENT_INFO_INT_1;
  public static final PropertyField<String> DEVICE_ID = CLIENT_INFO_STRING_2;
  public static final PropertyField<Integer> NETWORK_TYPE = CLIENT_INFO_INT_2;
  public static final PropertyField<Integer> OS_VERSION = CLIENT_INFO_INT_3;
  public static final PropertyField<Long> SESSION_ID = CLIENT_INFO_LONG_4;
  public static final PropertyField<String> IP_ADDRESS = CLIENT_INFO_STRING_3;
  public static final PropertyField<List<Integer>> TOPICS = CLIENT_INFO_INT_LIST;
  public static final PropertyField<String> SDK_VERSION = CLIENT_INFO_STRING_4;
  public static final PropertyField<Long> CARRIER = CLIENT_INFO_LONG_5;
  public static final PropertyField<byte[]> SIGNATURE = CLIENT_INFO_BINARY;
  public static final PropertyField<String> REGION = CLIENT_INFO_STRING_5;
  public static final PropertyField<String> TOKEN = CLIENT_INFO_STRING_6;
  public static final PropertyField<Byte> NONCE = CLIENT_INFO_BYTE;
  public static final PropertyField<Long> CHECKSUM = CLIENT_INFO_LONG_6;
  public static final PropertyField<String> LOCALE = CLIENT_INFO_STRING_7;
  public static final PropertyField<String> LANGUAGE = CLIENT_INFO_STRING_8;
  public static final PropertyField<String> COUNTRY = CLIENT_INFO_STRING_9;

  public static final PropertyField<String> CLIENT_ID = CONNECT_MESSAGE_STRING_1;
  public static final PropertyField<String> WILL_TOPIC = CONNECT_MESSAGE_STRING_2;
  public static final PropertyField<String> WILL_MESSAGE = CONNECT_MESSAGE_STRING_3;
  public static final PropertyField<FieldMapSerializer> CLIENT_INFO = CONNECT_MESSAGE_STRUCT;
  public static final PropertyField<String> PASSWORD = CONNECT_MESSAGE_STRING_4;
  public static final PropertyField<List<byte[]>> USERNAME = CONNECT_MESSAGE_BINARY_LIST;
  public static final PropertyField<List<FieldMapSerializer>> WILL_QOS = CONNECT_MESSAGE_STRUCT_LIST_1;
  public static final PropertyField<List<FieldMapSerializer>> WILL_RETAIN = CONNECT_MESSAGE_STRUCT_LIST_2;
  public static final PropertyField<String> CLEAN_SESSION = CONNECT_MESSAGE_STRING_5;
  public static final PropertyField<Map<String, String>> EXTRA = CONNECT_MESSAGE_STRING_MAP;

  private static <T> PropertyField<T> field(int type, int id) {
    return new PropertyField<T>((byte) type, (short) id);
  }
}
