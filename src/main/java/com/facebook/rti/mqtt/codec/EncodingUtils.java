package com.facebook.rti.mqtt.codec;

import com.facebook.rti.mqtt.packet.FixedHeader;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class EncodingUtils {
    private EncodingUtils() {
    }

    public static int encodeHeader(FixedHeader header) {
        return header.type.ordinal() << 4 | (header.dup ? 8 : 0) | header.qos << 1 | (header.retain ? 1 : 0);
    }

    /** Writes the remaining length as a varint; @return the number of bytes written. */
    public static int writeRemainingLength(DataOutputStream out, int length) throws IOException {
        int count = 0;
        do {
            int digit = length % 128;
            length /= 128;
            out.writeByte(length > 0 ? digit | 128 : digit);
            count++;
        } while (length > 0);
        return count;
    }

    public static byte[] encodeString(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
