/*
 * Encodes a CONNECT packet by gathering client details and connection fields into two nested field
 * maps, writing them through a PropertyWriter into an in-memory buffer, and compressing the
 * result. Only then does it write the fixed header, remaining length and variable header, because
 * the remaining length depends on the compressed size. The variable header carries the protocol
 * name, version, a flag byte and keep-alive. validateSubscriptions applies the same numeric-topic
 * rule used for the connect topic list.
 */
package com.facebook.rti.mqtt.codec;

import com.facebook.rti.common.serialization.PropertyWriter;
import com.facebook.rti.common.serialization.StringToIntParser;
import com.facebook.rti.mqtt.packet.ClientInfo;
import com.facebook.rti.mqtt.packet.ConnectHeader;
import com.facebook.rti.mqtt.packet.ConnectMessage;
import com.facebook.rti.mqtt.packet.ConnectPayload;
import com.facebook.rti.mqtt.packet.FieldMapSerializer;
import com.facebook.rti.mqtt.packet.FixedHeader;
import com.facebook.rti.mqtt.packet.PropertyKey;
import com.facebook.rti.mqtt.packet.PropertyType;
import com.facebook.rti.mqtt.packet.TopicQos;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConnectEncoder implements MessageEncoder {
    @Override
    public final int encode(DataOutputStream dataOutputStream, ConnectMessage connectMessage) throws IOException {
        FixedHeader fixedHeader = connectMessage.header;
        ConnectHeader variableHeader = connectMessage.getVariableHeader();
        ConnectPayload payload = connectMessage.getPayload();
        // The buffer holds the serialized field map so its compressed size is known before any
        // header byte goes out; 512 is only an initial capacity.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
        PropertyWriter propertyWriter = new PropertyWriter(byteArrayOutputStream);
        ClientInfo clientInfo = payload.clientInfo;
        FieldMapSerializer clientInfoSerializer = new FieldMapSerializer(PropertyType.ClientInfo);
        clientInfoSerializer.setField(PropertyKey.APP_ID, clientInfo.appId);
        clientInfoSerializer.setField(PropertyKey.DEVICE_ID, clientInfo.deviceId);
        clientInfoSerializer.setField(PropertyKey.SESSION_ID, clientInfo.sessionId);
        clientInfoSerializer.setField(PropertyKey.IP_ADDRESS, clientInfo.ipAddress);
        clientInfoSerializer.setField(PropertyKey.PROTOCOL_VERSION, Integer.valueOf(clientInfo.protocolVersion));
        clientInfoSerializer.setField(PropertyKey.PLATFORM, clientInfo.platform);
        clientInfoSerializer.setField(PropertyKey.OS_VERSION, clientInfo.osVersion);
        clientInfoSerializer.setField(PropertyKey.APP_VERSION, clientInfo.appVersion);
        clientInfoSerializer.setField(PropertyKey.CARRIER, clientInfo.carrier);
        clientInfoSerializer.setField(PropertyKey.NETWORK_TYPE, clientInfo.networkType);
        clientInfoSerializer.setField(PropertyKey.LOCALE, clientInfo.locale);
        clientInfoSerializer.setField(PropertyKey.LANGUAGE, clientInfo.language);
        clientInfoSerializer.setField(PropertyKey.SIGNATURE, null);
        // Topic strings are sent as integers, and any that StringToIntParser returns null for are
        // dropped without error, so ["12", "abc"] becomes [12].
        List arrayList = new ArrayList();
        for (String str : clientInfo.topics) {
            Integer parse = StringToIntParser.parse(str);
            if (parse != null) {
                arrayList.add(parse);
            }
        }
        clientInfoSerializer.setField(PropertyKey.TOPICS, arrayList);
        clientInfoSerializer.setField(PropertyKey.TOKEN, clientInfo.token);
        // The timestamp is held as a string but sent as a long; a non-numeric value makes
        // Long.parseLong throw NumberFormatException before anything reaches the output stream.
        clientInfoSerializer.setField(PropertyKey.TIMESTAMP, clientInfo.timestamp == null ? null : Long.valueOf(Long.parseLong(clientInfo.timestamp)));
        clientInfoSerializer.setField(PropertyKey.NONCE, null);
        clientInfoSerializer.setField(PropertyKey.CHECKSUM, null);
        clientInfoSerializer.setField(PropertyKey.REGION, clientInfo.region);
        clientInfoSerializer.setField(PropertyKey.COUNTRY, clientInfo.country);
        clientInfoSerializer.setField(PropertyKey.SDK_VERSION, clientInfo.sdkVersion);
        FieldMapSerializer connectSerializer = new FieldMapSerializer(PropertyType.ConnectMessage);
        connectSerializer.setField(PropertyKey.CLIENT_ID, payload.clientId);
        connectSerializer.setField(PropertyKey.WILL_TOPIC, payload.willTopic);
        connectSerializer.setField(PropertyKey.WILL_MESSAGE, payload.willMessage);
        // The client-info map is nested as one field of the connect map, so the single write call
        // below emits both.
        connectSerializer.setField(PropertyKey.CLIENT_INFO, clientInfoSerializer);
        connectSerializer.setField(PropertyKey.PASSWORD, payload.password);
        connectSerializer.setField(PropertyKey.USERNAME, null);
        connectSerializer.setField(PropertyKey.WILL_QOS, null);
        connectSerializer.setField(PropertyKey.WILL_RETAIN, null);
        connectSerializer.setField(PropertyKey.CLEAN_SESSION, null);
        connectSerializer.setField(PropertyKey.EXTRA, clientInfo.extra);
        connectSerializer.write(propertyWriter);
        byte[] compress = PayloadCompressor.compress(byteArrayOutputStream.toByteArray());
        // Twelve bytes of variable header precede the compressed payload: 2 for the name length, 6
        // name bytes, 1 version byte, 1 flag byte and 2 for keep-alive.
        int length = compress.length + 12;
        dataOutputStream.writeByte(EncodingUtils.encodeHeader(fixedHeader));
        // One is added for the fixed-header byte already written. The final return value then
        // counts header byte, length bytes and body, provided writeRemainingLength reports how
        // many bytes it wrote.
        int writeRemainingLength = EncodingUtils.writeRemainingLength(dataOutputStream, length) + 1;
        // Length-prefixed protocol name "MQTToT"
        dataOutputStream.writeByte(0);
        dataOutputStream.writeByte(6);
        dataOutputStream.writeByte(77);
        dataOutputStream.writeByte(81);
        dataOutputStream.writeByte(84);
        dataOutputStream.writeByte(84);
        dataOutputStream.writeByte(111);
        dataOutputStream.writeByte(84);
        dataOutputStream.write(variableHeader.protocolVersion);
        // Flag bits are username 128, password 64, will retain 32, will QoS in bits 3–4, will 4
        // and clean session 2. For example, password plus clean session with QoS 1 gives 64|8|2 =
        // 74. QoS is masked to two bits so larger values cannot spill into the neighbouring flags.
        int i = variableHeader.hasUsername ? 128 : 0;
        if (variableHeader.hasPassword) {
            i |= 64;
        }
        if (variableHeader.willRetain) {
            i |= 32;
        }
        i |= (variableHeader.willQos & 3) << 3;
        if (variableHeader.hasWill) {
            i |= 4;
        }
        if (variableHeader.cleanSession) {
            i |= 2;
        }
        dataOutputStream.write(i);
        // writeShort keeps only the low 16 bits of keepAlive.
        dataOutputStream.writeShort(variableHeader.keepAlive);
        dataOutputStream.write(compress, 0, compress.length);
        dataOutputStream.flush();
        // The total counts the fixed header, the remaining-length bytes and the twelve header
        // bytes plus the compressed payload.
        return length + writeRemainingLength;
    }

    @Override
    public final List<TopicQos> validateSubscriptions(List<TopicQos> list) {
        List<TopicQos> arrayList = new ArrayList();
        // Only entries whose names StringToIntParser accepts are kept, in their original order; an
        // empty input gives an empty list.
        for (TopicQos topicQos : list) {
            if (StringToIntParser.parse(topicQos.name) != null) {
                arrayList.add(topicQos);
            }
        }
        return arrayList;
    }
}
