package com.facebook.rti.mqtt.codec;

import com.facebook.rti.mqtt.packet.ConnectMessage;
import com.facebook.rti.mqtt.packet.TopicQos;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Writes CONNECT in a broker's dialect, and says which topics that CONNECT can carry.
 */
public interface MessageEncoder {
    /** @return the number of bytes written */
    int encode(DataOutputStream out, ConnectMessage message) throws IOException;

    List<TopicQos> validateSubscriptions(List<TopicQos> topics);
}
