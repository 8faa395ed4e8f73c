package com.facebook.rti.mqtt.codec;

import com.facebook.rti.mqtt.packet.FixedHeader;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the parts of a packet body, counting down the bytes left of it.
 */
public abstract class DecoderBase {
    protected final FixedHeader header;
    public int remainingLength;

    protected DecoderBase(FixedHeader header, int remainingLength) {
        this.header = header;
        this.remainingLength = remainingLength;
    }

    protected final String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[readUnsignedShort(in)];
        in.readFully(bytes);
        this.remainingLength -= bytes.length;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    protected final int readUnsignedShort(DataInputStream in) throws IOException {
        int value = in.readUnsignedShort();
        this.remainingLength -= 2;
        return value;
    }
}
