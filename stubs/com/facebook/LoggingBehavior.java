/*
 * Stand-in for the Facebook SDK's LoggingBehavior (the maker's SDK, not used here):
 * the two behaviours the logger asks about.
 */
package com.facebook;

public enum LoggingBehavior {
  INCLUDE_ACCESS_TOKENS,
  DEVELOPER_ERRORS
}
