package com.facebook.rti.mqtt.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.rti.mqtt.client.ConnectReturnCode;
import com.facebook.rti.mqtt.common.analytics.ByteCounter;
import com.facebook.rti.mqtt.packet.ClientInfo;
import com.facebook.rti.mqtt.packet.ConnackMessage;
import com.facebook.rti.mqtt.packet.ConnectHeader;
import com.facebook.rti.mqtt.packet.ConnectMessage;
import com.facebook.rti.mqtt.packet.ConnectPayload;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.IdsPacket;
import com.facebook.rti.mqtt.packet.MessageType;
import com.facebook.rti.mqtt.packet.PayloadPacket;
import com.facebook.rti.mqtt.packet.PublishVariableHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private final int[] counted = new int[2];
  private final ByteCounter counter = new ByteCounter() {
    @Override
    public void onMessageSent() {
    }

    @Override
    public void onMessageReceived(String method, String url) {
    }

    @Override
    public void onBytesSent(int byteCount) {
      counted[0] += byteCount;
    }

    @Override
    public void onBytesReceived(int byteCount) {
      counted[1] += byteCount;
    }
  };

  private MessageWriter writer(int compressionMode) {
    MessageWriter writer = new MessageWriter(compressionMode, new ConnectEncoder(), counter);
    writer.out = new DataOutputStream(bytes);
    return writer;
  }

  private MessageReader reader(byte[] data, int compressionMode) {
    return new MessageReader(new DataInputStream(new ByteArrayInputStream(data)), compressionMode, counter);
  }

  @Test
  public void connectIsMqttotWithTheClientInfoStructCompressed() throws Exception {
    ClientInfo info = new ClientInfo();
    info.protocolVersion = 3;
    info.deviceId = "dev";
    info.topics = Collections.singletonList("76");
    writer(1).write(new ConnectMessage(new FixedHeader(MessageType.CONNECT, false, 0, false),
        new ConnectHeader(3, true, true, false, false, 0, true, 900),
        new ConnectPayload("cid", null, null, info, "pw", Collections.<String>emptyList())));

    byte[] packet = bytes.toByteArray();
    assertEquals(0x10, packet[0]);
    assertEquals(packet.length - 2, packet[1]);
    assertArrayEquals(new byte[] {0, 6, 'M', 'Q', 'T', 'T', 'o', 'T', 3, (byte) 0xC2, 0x03, (byte) 0x84},
        Arrays.copyOfRange(packet, 2, 14));
    // compact Thrift: Connect{1: "cid", 4: ClientInfo{5: 3, 8: "dev", 14: [76]}, 5: "pw"}
    assertArrayEquals(new byte[] {0x18, 3, 'c', 'i', 'd', 0x3C, 0x55, 6, 0x38, 3, 'd', 'e', 'v', 0x69, 0x15,
        (byte) 0x98, 1, 0, 0x18, 2, 'p', 'w', 0},
        PayloadCompressor.decompress(Arrays.copyOfRange(packet, 14, packet.length)));
    assertEquals(packet.length, counted[0]);
  }

  @Test
  public void publishPayloadsRoundTripCompressedOrMarkedRaw() throws Exception {
    byte[] text = "hello hello hello hello hello".getBytes(StandardCharsets.UTF_8);
    byte[] random = {7, -3, 99, 12};
    MessageWriter writer = writer(2);
    writer.write(new PayloadPacket(new FixedHeader(MessageType.PUBLISH, false, 1, false),
        new PublishVariableHeader("76", 5), text));
    writer.write(new PayloadPacket(new FixedHeader(MessageType.PUBLISH, false, 0, false),
        new PublishVariableHeader("76", -1), random));

    MessageReader reader = reader(bytes.toByteArray(), 2);
    PayloadPacket first = (PayloadPacket) reader.read();
    PayloadPacket second = (PayloadPacket) reader.read();
    assertFalse(first.header.dup);
    assertEquals(5, first.getVariableHeader().messageId);
    assertArrayEquals(text, first.getPayload());
    // compressing 4 bytes grows them: sent as they are, marked by the dup flag
    assertTrue(second.header.dup);
    assertEquals("76", second.getVariableHeader().topic);
    assertArrayEquals(random, second.getPayload());
    assertEquals(bytes.size(), counted[1]);
  }

  @Test
  public void connackAndSubackAreRead() throws Exception {
    byte[] json = "{\"ck\":\"1\"}".getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream in = new ByteArrayOutputStream();
    in.write(new byte[] {0x20, (byte) (4 + json.length), 0, 0, 0, (byte) json.length});
    in.write(json);
    in.write(new byte[] {0x20, 2, 0, 5, (byte) 0x90, 4, 0, 9, 1, (byte) 0x80});
    MessageReader reader = reader(in.toByteArray(), 1);

    ConnackMessage accepted = (ConnackMessage) reader.read();
    ConnackMessage refused = (ConnackMessage) reader.read();
    IdsPacket suback = (IdsPacket) reader.read();

    assertEquals(ConnectReturnCode.CONNECTION_ACCEPTED, accepted.getVariableHeader().getReturnCode());
    assertEquals("{\"ck\":\"1\"}", accepted.getPayload().toString());
    assertEquals(ConnectReturnCode.FAILED_CONNECTION_REFUSED_NOT_AUTHORIZED, refused.getVariableHeader().getReturnCode());
    assertEquals(9, suback.getHeader().messageId);
    // a granted topic reads its QoS, a refused one the failure code
    assertEquals(Arrays.asList(1, 0x80), suback.getIds().ids);
  }
}
