/*
 * One recorded action that carries either structured data or a plain string value.
 */
package com.facebook.funnel;

/**
 * An action recorded within a {@link Session}.
 */
public final class FunnelAction {

  public final String name;

  /**
   * The offset from startTime in milliseconds
   */
  public final int offset;

  public final String category;

  public final SessionData data;

  public final String value;

  FunnelAction(
      String name,
      int offset,
      String category,
      SessionData data) {
    this.name = name;
    this.offset = offset;
    this.category = category;
    this.data = data;
    // Each constructor fills exactly one of data and value and leaves the other null, so readers
    // must check which one is set.
    value = null;
  }

  FunnelAction(
      String name,
      int offset,
      String category,
      String value) {
    this.name = name;
    this.offset = offset;
    this.category = category;
    this.data = null;
    this.value = value;
  }
}
