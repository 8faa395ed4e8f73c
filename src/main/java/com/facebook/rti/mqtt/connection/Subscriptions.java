package com.facebook.rti.mqtt.connection;

import com.facebook.rti.mqtt.packet.TopicQos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The topics the service wants, and those subscribed on the current connection.
 */
final class Subscriptions {
	private final Set<TopicQos> wanted = new LinkedHashSet<TopicQos>();
	private final Set<TopicQos> active = new LinkedHashSet<TopicQos>();

	Subscriptions(Collection<TopicQos> topics) {
		wanted.addAll(topics);
	}

	synchronized List<TopicQos> wanted() {
		return new ArrayList<TopicQos>(wanted);
	}

	/** Takes the topics a new connection subscribed; @return whether some wanted topic is left out. */
	synchronized boolean restore(List<TopicQos> subscribed) {
		active.clear();
		active.addAll(subscribed);
		return !active.containsAll(wanted);
	}

	synchronized List<TopicQos> missing() {
		List<TopicQos> missing = new ArrayList<TopicQos>(wanted);
		missing.removeAll(active);
		return missing;
	}

	synchronized void add(List<TopicQos> topics) {
		wanted.addAll(topics);
		active.addAll(topics);
	}

	synchronized void remove(List<String> topics) {
		for (Set<TopicQos> set : List.of(wanted, active)) {
			set.removeIf(t -> topics.contains(t.name));
		}
	}

	synchronized void clear() {
		active.clear();
	}
}
