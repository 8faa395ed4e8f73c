package com.facebook.rti.common.function;

/** Slot of {@code ServiceComponents.sessionFactory}; the push service keeps one session per client. */
public interface SessionFactory {
}
