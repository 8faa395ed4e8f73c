/*
 * Stores insertion-ordered key-value pairs and renders them as one JSON object string, with both
 * methods synchronized on the instance.
 */
package com.facebook.funnel;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key-value data attached to a funnel action.
 */
public final class SessionData {
  private final Map<String, Object> data = new LinkedHashMap<>();

  /**
   * Returns the backing map itself, so entries added through it appear in later toJson output.
   */
  public synchronized Map<String, Object> getData() {
    return data;
  }

  public synchronized String toJson() {
    StringBuilder sb = new StringBuilder();
    sb.append('{');
    boolean first = true;
    for (Map.Entry<String, Object> e : data.entrySet()) {
      if (!first) {
        sb.append(',');
      }
      appendQuoted(sb, e.getKey());
      sb.append(':');

      // Strings are quoted and escaped, while other values use their string form: "a" to "x" and
      // "n" to 3 give {"a":"x","n":3}.
      if (e.getValue() instanceof String) {
        appendQuoted(sb, (String) e.getValue());
      } else {
        sb.append(e.getValue());
      }
      first = false;
    }
    sb.append('}');
    return sb.toString();
  }

  private static void appendQuoted(final StringBuilder sb, final String value) {
    sb.append(JSONObject.quote(value));
  }
}
