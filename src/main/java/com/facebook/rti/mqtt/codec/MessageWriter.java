/*
 * Serializes MQTT packets onto a shared DataOutputStream and reports the byte count of each one to
 * a ByteCounter. The write method dispatches on the fixed header's type. CONNECT goes to the
 * supplied encoder, and SUBSCRIBE, UNSUBSCRIBE and SUBACK go to private helpers. The remaining
 * types are encoded inline as a header byte, the remaining length, the variable header and then
 * the body. The out field must be assigned before write is called, because the constructor does
 * not set it. PUBLISH payloads may be compressed, depending on the compression mode given at
 * construction.
 */
package com.facebook.rti.mqtt.codec;

import com.facebook.rti.common.util.base.Preconditions;
import com.facebook.rti.mqtt.common.analytics.ByteCounter;
import com.facebook.rti.mqtt.packet.ConnackMessage;
import com.facebook.rti.mqtt.packet.ConnectMessage;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.HeaderPacket;
import com.facebook.rti.mqtt.packet.IdsPacket;
import com.facebook.rti.mqtt.packet.MessageIdHeader;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.PayloadPacket;
import com.facebook.rti.mqtt.packet.PublishVariableHeader;
import com.facebook.rti.mqtt.packet.TopicList;
import com.facebook.rti.mqtt.packet.TopicQos;
import com.facebook.rti.mqtt.packet.TopicsPacket;
import com.facebook.rti.mqtt.packet.UnsubackMessage;
import com.facebook.rti.mqtt.packet.UnsubscribeMessage;
import com.facebook.rti.mqtt.packet.UnsubscribePayload;

import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageWriter {
    private final MessageEncoder connectEncoder;
    /**
     * A value of 0 sends PUBLISH payloads unchanged. Any other value compresses them, and a value
     * of 2 falls back to the uncompressed bytes when compression makes them larger.
     */
    private final int compressionMode;
    private final ByteCounter byteCounter;
    /**
     * This field is public and is not set by the constructor. Every encoding path writes to it and
     * flushes it once per message.
     */
    public DataOutputStream out;

    public MessageWriter(int compressionMode, MessageEncoder messageEncoder, ByteCounter byteCounter) {
        this.compressionMode = compressionMode;
        this.connectEncoder = messageEncoder;
        this.byteCounter = byteCounter;
    }

    /**
     * Synchronized so that packets written from different threads are never interleaved on the
     * stream. bytesWritten counts the whole frame: 1 header byte, plus the bytes of the
     * remaining-length field, plus the body. That total is reported to the byte counter once per
     * message.
     */
    public synchronized void write(MqttMessage message) throws IOException {
        int bytesWritten;
        switch (message.header.type) {
            case CONNECT:
                if (message instanceof ConnectMessage) {
                    ConnectMessage connectMessage = (ConnectMessage) message;
                    Integer.valueOf(connectMessage.getVariableHeader().keepAlive);
                    // CONNECT encoding is delegated to the encoder, which returns the byte count
                    // itself.
                    bytesWritten = this.connectEncoder.encode(this.out, connectMessage);
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case CONNACK:
                if (message instanceof ConnackMessage) {
                    ConnackMessage connackMessage = (ConnackMessage) message;
                    Byte.valueOf(((ConnackMessage) message).getVariableHeader().returnCode);
                    // Return code 0 means the connection was accepted. Only in that case does the
                    // CONNACK carry a payload, written as a length-prefixed string.
                    if (connackMessage.getVariableHeader().returnCode == (byte) 0) {
                        Preconditions.checkState(connackMessage.getPayload() != null);
                        byte[] encodeString = EncodingUtils.encodeString(connackMessage.getPayload().toString());
                        this.out.writeByte(EncodingUtils.encodeHeader(connackMessage.header));
                        // The remaining length is the string length plus 4: the flags byte, the
                        // return code and the 2-byte length prefix. For example, a 10-byte string
                        // gives 14, which fits in one length byte, so the frame totals 1 + 1 + 4 +
                        // 10 = 16 bytes.
                        bytesWritten = EncodingUtils.writeRemainingLength(this.out, encodeString.length + 4) + 1;
                        this.out.writeByte(0);
                        this.out.writeByte(connackMessage.getVariableHeader().returnCode);
                        this.out.writeShort(encodeString.length);
                        this.out.write(encodeString);
                        bytesWritten = (bytesWritten + 4) + encodeString.length;
                        this.out.flush();
                        break;
                    }
                    // Any non-zero return code is a refusal and must arrive with no payload.
                    Preconditions.checkState(connackMessage.getPayload() == null);
                    this.out.writeByte(EncodingUtils.encodeHeader(connackMessage.header));
                    // A failed CONNACK always has a remaining length of 2
                    this.out.writeByte(2);
                    // The flags byte is 0 here, just as in the accepted branch.
                    this.out.writeByte(0);
                    this.out.writeByte(((ConnackMessage) message).getVariableHeader().returnCode);
                    bytesWritten = 4;
                    this.out.flush();
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case PUBLISH:
                if (message instanceof PayloadPacket) {
                    PayloadPacket payloadPacket = (PayloadPacket) message;
                    Integer.valueOf(((PayloadPacket) message).getVariableHeader().messageId);
                    Integer.valueOf(payloadPacket.header.qos);
                    FixedHeader fixedHeader = payloadPacket.header;
                    PublishVariableHeader variableHeader = payloadPacket.getVariableHeader();
                    byte[] payload = payloadPacket.getPayload();
                    if (this.compressionMode != 0) {
                        byte[] compress = PayloadCompressor.compress(payload);
                        // In mode 2 a payload that grows when compressed is sent as-is, marked by the dup flag
                        if (2 == this.compressionMode && compress.length > payload.length) {
                            // This mutates the caller's header, so the encoded header byte written
                            // below carries the flag to the receiver.
                            fixedHeader.dup = true;
                        } else {
                            payload = compress;
                        }
                    }
                    byte[] encodedTopic = EncodingUtils.encodeString(variableHeader.topic);
                    // The remaining length is the 2-byte topic prefix, the topic bytes, a 2-byte
                    // message id only when QoS is above 0, and the payload. For example, a 5-byte
                    // topic at QoS 1 with 100 payload bytes gives 7 + 2 + 100 = 109.
                    bytesWritten = ((fixedHeader.qos > 0 ? 2 : 0) + (encodedTopic.length + 2)) + payload.length;
                    this.out.writeByte(EncodingUtils.encodeHeader(fixedHeader));
                    // i holds the header byte plus the remaining-length bytes, and it is added to
                    // the body size at the end to give the frame total.
                    int i = EncodingUtils.writeRemainingLength(this.out, bytesWritten) + 1;
                    this.out.writeShort(encodedTopic.length);
                    this.out.write(encodedTopic, 0, encodedTopic.length);
                    // The id is written under the same qos > 0 test used when computing the size,
                    // so the declared length matches the bytes sent.
                    if (fixedHeader.qos > 0) {
                        this.out.writeShort(variableHeader.messageId);
                    }
                    this.out.write(payload, 0, payload.length);
                    this.out.flush();
                    bytesWritten += i;
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case SUBSCRIBE:
                if (message instanceof TopicsPacket) {
                    bytesWritten = writeSubscribe((TopicsPacket) message);
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case SUBACK:
                if (message instanceof IdsPacket) {
                    IdsPacket idsPacket = (IdsPacket) message;
                    Integer.valueOf(((IdsPacket) message).getHeader().messageId);
                    bytesWritten = writeSuback(idsPacket);
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case PUBACK:
                if (message instanceof HeaderPacket) {
                    HeaderPacket headerPacket = (HeaderPacket) message;
                    Integer.valueOf(((HeaderPacket) message).getHeader().messageId);
                    FixedHeader fixedHeader = headerPacket.header;
                    MessageIdHeader header = headerPacket.getHeader();
                    this.out.writeByte(EncodingUtils.encodeHeader(fixedHeader));
                    // The PUBACK body is only the 2-byte message id, so the remaining length is
                    // fixed at 2 and the frame is 4 bytes in total.
                    bytesWritten = EncodingUtils.writeRemainingLength(this.out, 2) + 1;
                    this.out.writeShort(header.messageId);
                    bytesWritten += 2;
                    this.out.flush();
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case UNSUBSCRIBE:
                if (message instanceof UnsubscribeMessage) {
                    bytesWritten = writeUnsubscribe((UnsubscribeMessage) message);
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case UNSUBACK:
                if (message instanceof UnsubackMessage) {
                    UnsubackMessage unsubackMessage = (UnsubackMessage) message;
                    Integer.valueOf(((UnsubackMessage) message).getHeader().messageId);
                    // Same layout as PUBACK: header byte, remaining length 2, then the message id.
                    this.out.writeByte(EncodingUtils.encodeHeader(unsubackMessage.header));
                    bytesWritten = EncodingUtils.writeRemainingLength(this.out, 2) + 1;
                    this.out.writeShort(unsubackMessage.getHeader().messageId);
                    this.out.flush();
                    bytesWritten += 2;
                    break;
                }
                throw new AssertionError("Unexpected type: " + message);
            case DISCONNECT:
            case PINGREQ:
                // These packets have no body, only a header byte and a zero remaining length,
                // which makes 2 bytes in total.
                this.out.writeByte(EncodingUtils.encodeHeader(message.header));
                this.out.writeByte(0);
                this.out.flush();
                bytesWritten = 2;
                break;
            case PINGRESP:
                this.out.writeByte(EncodingUtils.encodeHeader(message.header));
                this.out.writeByte(0);
                this.out.flush();
                bytesWritten = 2;
                break;
            default:
                new IllegalArgumentException("Unknown message type: " + message.header.type);
                (new Object[1])[0] = message.header.type;
                // Nothing is written for an unknown type. It is counted as 0 bytes, but the
                // message counter below still increments.
                bytesWritten = 0;
                break;
        }
        message.header.type.name();
        if (message instanceof PayloadPacket) {
            "PUBLISH_".concat(((PayloadPacket) message).getVariableHeader().topic);
        }
        // Reached only when encoding finished without throwing. An IOException from the stream
        // skips both counter updates.
        this.byteCounter.onBytesSent(bytesWritten);
        this.byteCounter.onMessageSent();
    }

    /**
     * The first loop sums, for each topic, its 2-byte length prefix, its bytes and 1 QoS byte; 2
     * bytes for the message id are then added. The second loop writes the same fields in the same
     * order. For example, topics of 3 and 4 bytes give (2+3+1) + (2+4+1) + 2 = 15.
     */
    private int writeSubscribe(TopicsPacket topicsPacket) throws IOException {
        int size;
        FixedHeader fixedHeader = topicsPacket.header;
        MessageIdHeader header = topicsPacket.getHeader();
        TopicList topics = topicsPacket.getTopics();
        int i = 0;
        for (TopicQos topicQos : topics.topics) {
            size = (EncodingUtils.encodeString(topicQos.name).length + 2) + i;
            i = size + 1;
        }
        size = i + 2;
        this.out.writeByte(EncodingUtils.encodeHeader(fixedHeader));
        i = EncodingUtils.writeRemainingLength(this.out, size) + 1;
        int messageId = header.messageId;
        this.out.writeShort(messageId);
        for (TopicQos topicQos : topics.topics) {
            byte[] encodeString = EncodingUtils.encodeString(topicQos.name);
            this.out.writeShort(encodeString.length);
            this.out.write(encodeString, 0, encodeString.length);
            // DataOutputStream.write(int) writes only the low 8 bits of the QoS value.
            this.out.write(topicQos.qos);
        }
        this.out.flush();
        // Returns the header byte plus the remaining-length bytes plus the body size.
        return i + size;
    }

    /**
     * Same shape as writeSubscribe, but with no QoS byte per topic. For example, one 6-byte topic
     * gives 2 + 6 + 2 = 10.
     */
    private int writeUnsubscribe(UnsubscribeMessage unsubscribeMessage) throws IOException {
        FixedHeader fixedHeader = unsubscribeMessage.header;
        MessageIdHeader variableHeader = unsubscribeMessage.getVariableHeader();
        UnsubscribePayload payload = unsubscribeMessage.getPayload();
        int i = 0;
        for (String topic : payload.topics) {
            i += EncodingUtils.encodeString(topic).length + 2;
        }
        int size = i + 2;
        this.out.writeByte(EncodingUtils.encodeHeader(fixedHeader));
        i = EncodingUtils.writeRemainingLength(this.out, size) + 1;
        int messageId = variableHeader.messageId;
        this.out.writeShort(messageId);
        for (String topic : payload.topics) {
            byte[] encodeString = EncodingUtils.encodeString(topic);
            this.out.writeShort(encodeString.length);
            this.out.write(encodeString, 0, encodeString.length);
        }
        this.out.flush();
        return i + size;
    }

    private int writeSuback(IdsPacket idsPacket) throws IOException {
        // The body is the 2-byte message id followed by one byte per granted QoS, so three ids
        // give a remaining length of 5.
        int size = idsPacket.getIds().ids.size() + 2;
        this.out.writeByte(EncodingUtils.encodeHeader(idsPacket.header));
        int writeRemainingLength = EncodingUtils.writeRemainingLength(this.out, size) + 1;
        this.out.writeShort(idsPacket.getHeader().messageId);
        for (Integer intValue : idsPacket.getIds().ids) {
            this.out.writeByte(intValue.intValue());
        }
        this.out.flush();
        return writeRemainingLength + size;
    }
}
