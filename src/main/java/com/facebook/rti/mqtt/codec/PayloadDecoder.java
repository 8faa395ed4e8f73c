/*
 * Decodes the payload that follows an MQTT variable header, choosing the layout from the packet
 * type in the fixed header. The variable header passed to the constructor decides which optional
 * CONNECT fields are read. remainingLength, inherited from DecoderBase, tracks the payload bytes
 * left. The SUBSCRIBE, SUBACK and UNSUBSCRIBE loops run while it stays positive. PUBLISH reads
 * exactly that many bytes, then decompresses them or not according to the compression mode.
 */
package com.facebook.rti.mqtt.codec;

import com.facebook.rti.mqtt.packet.ClientInfo;
import com.facebook.rti.mqtt.packet.ConnackPayload;
import com.facebook.rti.mqtt.packet.ConnectHeader;
import com.facebook.rti.mqtt.packet.ConnectPayload;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.IdList;
import com.facebook.rti.mqtt.packet.TopicList;
import com.facebook.rti.mqtt.packet.TopicQos;
import com.facebook.rti.mqtt.packet.UnsubscribePayload;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DataFormatException;

public final class PayloadDecoder extends DecoderBase {
    private final int compressionMode;
    /**
     * Cast to a ConnectHeader when decoding CONNECT; it is not read for any other packet type.
     */
    private final Object variableHeader;

    public PayloadDecoder(FixedHeader header, Object obj, int remainingLength, int compressionMode) {
        super(header, remainingLength);
        this.variableHeader = obj;
        this.compressionMode = compressionMode;
    }

    public final Object decode(DataInputStream dataInputStream) throws IOException, DataFormatException {
        switch (this.header.type) {
            case CONNECT:
                // Fields are read in this order: the client id, then the will topic and will
                // message only when hasWill is set, then the username and password.
                ConnectHeader connectHeader = (ConnectHeader) this.variableHeader;
                String clientId = readString(dataInputStream);
                String willTopic;
                String willMessage;
                if (connectHeader.hasWill) {
                    willTopic = readString(dataInputStream);
                    willMessage = readString(dataInputStream);
                } else {
                    willMessage = null;
                    willTopic = null;
                }
                ClientInfo parse = null;
                String password = null;
                // The username and password are read only while bytes remain. A payload that ends
                // after the client id or the will fields therefore leaves both null, even if their
                // flags are set.
                if (this.remainingLength > 0) {
                    if (connectHeader.hasUsername) {
                        parse = ClientInfo.parse(readString(dataInputStream));
                    }
                    if (connectHeader.hasPassword) {
                        password = readString(dataInputStream);
                    }
                }
                return new ConnectPayload(clientId, willTopic, willMessage, parse, password, Collections.emptyList());
            case CONNACK:
                // When no bytes remain, null is passed to ConnackPayload.parse. This matches the
                // refused CONNACK that MessageWriter writes without a payload.
                return ConnackPayload.parse(this.remainingLength > 0 ? readString(dataInputStream) : null);
            case SUBSCRIBE:
                List arrayList = new ArrayList();
                while (this.remainingLength > 0) {
                    String topic = readString(dataInputStream);
                    // Each topic is followed by one QoS byte, which is counted off here by hand.
                    int readUnsignedByte = dataInputStream.readUnsignedByte();
                    this.remainingLength--;
                    arrayList.add(new TopicQos(topic, readUnsignedByte));
                }
                return new TopicList(arrayList);
            case SUBACK:
                return decodeSuback(dataInputStream);
            case UNSUBSCRIBE:
                // An UNSUBSCRIBE payload is a plain list of topic strings.
                return decodeUnsuback(dataInputStream);
            case PUBLISH:
                // Reads the whole rest of the packet, then zeroes the counter because the payload
                // has been consumed.
                byte[] payload = readPayload(dataInputStream, this.remainingLength);
                this.remainingLength = 0;
                // Mode 1 always decompresses. Mode 2 decompresses unless dup is set. Any other
                // mode returns the raw bytes.
                if (1 == this.compressionMode) {
                    return PayloadCompressor.decompress(payload);
                }
                // In mode 2 the dup flag marks a payload that was sent uncompressed
                if (2 == this.compressionMode && !this.header.dup) {
                    return PayloadCompressor.decompress(payload);
                }
                return payload;
            default:
                break;
        }
        return null;
    }

    private static byte[] readPayload(DataInputStream dataInputStream, int length) throws IOException {
        // Reads in chunks of at most 8192 bytes, so the buffer grows only with the data actually
        // received. A stream that ends early throws EOFException. A length of 0 skips the loop and
        // returns an empty array.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int read = dataInputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    /**
     * Reads one unsigned byte per granted QoS until the payload is used up. An empty payload gives
     * an empty list.
     */
    private IdList decodeSuback(DataInputStream dataInputStream) throws IOException {
        List arrayList = new ArrayList();
        while (this.remainingLength > 0) {
            int readUnsignedByte = dataInputStream.readUnsignedByte();
            this.remainingLength--;
            arrayList.add(Integer.valueOf(readUnsignedByte));
        }
        return new IdList(arrayList);
    }

    private UnsubscribePayload decodeUnsuback(DataInputStream dataInputStream) throws IOException {
        List arrayList = new ArrayList();
        while (this.remainingLength > 0) {
            arrayList.add(readString(dataInputStream));
        }
        return new UnsubscribePayload(arrayList);
    }
}
