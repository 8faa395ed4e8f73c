/*
 * Accepts a file name if it ends with any of the given suffixes. For example, with
 * ".cachedreport", "a.cachedreport" passes, and an empty suffix array accepts nothing.
 */
package com.facebook.anr;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter {
  final ReportType reportType;
  final String[] suffixes;

  SuffixFilter(ReportType reportType, String[] suffixes) {
    this.reportType = reportType;
    this.suffixes = suffixes;
  }

  @Override
  public final boolean accept(File dir, String name) {
    boolean match = false;

    for (String suffix : suffixes) {
      if (name.endsWith(suffix)) {
        match = true;
        break;
      }
    }

    return match;
  }
}
