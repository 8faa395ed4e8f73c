package com.facebook.rti.common.util;

/** Whether an action may go ahead now. */
public interface Gate {
  boolean isOpen();
}
