package com.facebook.funnel;

/**
 * Why a session ended.
 */
public enum EndReason {
  RESTART,
  EXPLICIT,
  ACTIONS_FULL,
  SESSION_TIMEOUT,
  APP_BACKGROUNDED
}
