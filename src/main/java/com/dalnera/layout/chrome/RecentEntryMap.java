package com.dalnera.layout.chrome;

import java.util.LinkedHashMap;
import java.util.Map;

// Insertion-ordered map that drops its eldest entry once it holds more than maxEntries.
final class RecentEntryMap
    extends LinkedHashMap<String, Boolean> {

  final int maxEntries = 32;

  @Override
  protected final boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
    return size() > maxEntries;
  }
}
