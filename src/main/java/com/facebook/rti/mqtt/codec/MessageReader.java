package com.facebook.rti.mqtt.codec;

import com.facebook.rti.mqtt.common.analytics.ByteCounter;
import com.facebook.rti.mqtt.packet.ConnackMessage;
import com.facebook.rti.mqtt.packet.ConnackPayload;
import com.facebook.rti.mqtt.packet.ConnackVariableHeader;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.HeaderPacket;
import com.facebook.rti.mqtt.packet.IdList;
import com.facebook.rti.mqtt.packet.IdsPacket;
import com.facebook.rti.mqtt.packet.MessageIdHeader;
import com.facebook.rti.mqtt.packet.MessageType;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.PayloadPacket;
import com.facebook.rti.mqtt.packet.PublishVariableHeader;
import com.facebook.rti.mqtt.packet.UnsubackMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * Reads the packets a broker sends: fixed header and remaining length, then the variable header
 * and the payload through the decoders.
 */
public final class MessageReader {
    private final DataInputStream in;
    private final int compressionMode;
    private final ByteCounter byteCounter;

    public MessageReader(DataInputStream in, int compressionMode, ByteCounter byteCounter) {
        this.in = in;
        this.compressionMode = compressionMode;
        this.byteCounter = byteCounter;
    }

    public MqttMessage read() throws IOException, DataFormatException {
        int first = this.in.readUnsignedByte();
        FixedHeader header = new FixedHeader(MessageType.fromValue(first >> 4), (first & 8) != 0, (first & 6) >> 1,
                (first & 1) != 0);
        int length = 0;
        int headerBytes = 1;
        int digit;
        do {
            digit = this.in.readUnsignedByte();
            length |= (digit & 127) << (7 * (headerBytes - 1));
            headerBytes++;
        } while ((digit & 128) != 0);
        VariableHeaderDecoder variableHeaderDecoder = new VariableHeaderDecoder(header, length);
        Object variableHeader = variableHeaderDecoder.decode(this.in);
        Object payload = new PayloadDecoder(header, variableHeader, variableHeaderDecoder.remainingLength,
                this.compressionMode).decode(this.in);
        this.byteCounter.onBytesReceived(headerBytes + length);
        this.byteCounter.onMessageReceived(header.type.name(),
                variableHeader instanceof PublishVariableHeader ? ((PublishVariableHeader) variableHeader).topic : null);
        switch (header.type) {
            case CONNACK:
                return new ConnackMessage(header, (ConnackVariableHeader) variableHeader, (ConnackPayload) payload);
            case PUBLISH:
                return new PayloadPacket(header, (PublishVariableHeader) variableHeader, (byte[]) payload);
            case PUBACK:
                return new HeaderPacket(header, (MessageIdHeader) variableHeader);
            case SUBACK:
                return new IdsPacket(header, (MessageIdHeader) variableHeader, (IdList) payload);
            case UNSUBACK:
                return new UnsubackMessage(header, (MessageIdHeader) variableHeader);
            default:
                return new MqttMessage(header, variableHeader, payload);
        }
    }
}
