/*
 * Reads the variable header that follows a packet's fixed header, picking the layout from the
 * packet type in the inherited header. It returns a ConnectHeader, ConnackVariableHeader,
 * MessageIdHeader or PublishVariableHeader, or null for any other type. Where bytes are read
 * directly here, the inherited remainingLength is reduced so later decoding knows what is left.
 */
package com.facebook.rti.mqtt.codec;

import com.facebook.rti.mqtt.packet.ConnackVariableHeader;
import com.facebook.rti.mqtt.packet.ConnectHeader;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.MessageIdHeader;
import com.facebook.rti.mqtt.packet.PublishVariableHeader;

import java.io.DataInputStream;
import java.io.IOException;

public final class VariableHeaderDecoder extends DecoderBase {
    public VariableHeaderDecoder(FixedHeader fixedHeader, int remainingLength) {
        super(fixedHeader, remainingLength);
    }

    public final Object decode(DataInputStream dataInputStream) throws IOException {
        Object connectHeader;
        switch (this.header.type) {
            case CONNECT:
                // Only the protocol name "MQIsdp" is accepted; anything else closes the stream and
                // throws IOException.
                if ("MQIsdp".equals(readString(dataInputStream))) {
                    byte readByte = dataInputStream.readByte();
                    int readUnsignedByte = dataInputStream.readUnsignedByte();
                    this.remainingLength -= 2;
                    // The flag byte uses the encoder's bit layout, and (b & 24) >> 3 recovers QoS,
                    // so flags 74 decode as password, QoS 1 and clean session.
                    connectHeader = new ConnectHeader(readByte, (readUnsignedByte & 128) == 128, (readUnsignedByte & 64) == 64, (readUnsignedByte & 4) == 4, (readUnsignedByte & 32) == 32, (readUnsignedByte & 24) >> 3, (readUnsignedByte & 2) == 2, readUnsignedShort(dataInputStream));
                    break;
                }
                dataInputStream.close();
                throw new IOException("Invalid input - missing header");
            case CONNACK:
                // The first CONNACK byte is read and discarded; only the second, the return code,
                // is kept.
                dataInputStream.readUnsignedByte();
                byte returnCode = dataInputStream.readByte();
                this.remainingLength -= 2;
                connectHeader = new ConnackVariableHeader(returnCode);
                break;
            case SUBSCRIBE:
            case UNSUBSCRIBE:
            case SUBACK:
            case UNSUBACK:
            case PUBACK:
                connectHeader = new MessageIdHeader(readUnsignedShort(dataInputStream));
                break;
            case PUBLISH:
                String readString = readString(dataInputStream);
                // A message id follows the topic only when QoS is above zero; QoS 0 stores -1
                // instead.
                int i = this.header.qos > 0 ? readUnsignedShort(dataInputStream) : -1;
                connectHeader = new PublishVariableHeader(readString, i);
                break;
            default:
                connectHeader = null;
                break;
        }
        return connectHeader;
    }
}
