package com.facebook.anr;

/**
 * The kinds of report files, by the directory and suffixes they are stored under.
 */
public enum ReportType {
  ANR_REPORT("traces", ".stacktrace"),
  CACHED_ANR_REPORT("traces", ".cachedreport");

  final String directory;
  final String[] suffixes;

  ReportType(String directory, String... suffixes) {
    this.directory = directory;
    this.suffixes = suffixes;
  }
}
