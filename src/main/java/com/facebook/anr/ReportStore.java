/*
 * Groups the context, reporter, reusable trace file, cached-report validator and the factory for
 * .cachedreport files in the traces directory, which the detector uses to write and clear ANR
 * reports.
 */
package com.facebook.anr;

import android.content.Context;

import java.io.File;

public class ReportStore {
  private static final String logTag = ReportStore.class.getSimpleName();

  File traceFile;
  Context context;
  Validator cachedReportValidator;
  final Reporter reporter;
  final ReportFileFactory cachedReportFactory;

  public ReportStore(Context context, Reporter reporter) {
    this.context = context;
    this.reporter = reporter;
    cachedReportFactory = new ReportFileFactory(context, ".cachedreport", "traces");
  }

  public void setCachedReportValidator(Validator validator) {
    cachedReportValidator = validator;
  }

  /**
   * Deletes depth-first, so subdirectories are emptied before their own delete. The directory
   * passed in is kept, and a null or unlistable directory is left alone.
   */
  static void deleteRecursively(File dir) {
    if (dir != null && dir.listFiles() != null) {
      for (File error : dir.listFiles()) {
        if (error.isDirectory()) {
          deleteRecursively(error);
        }

        if (error != null) {
          boolean success = error.delete();
          // A file that no longer exists counts as deleted.
          success = success || !error.exists();
          if (!success) {
            StringBuilder message = new StringBuilder();
            message.append("Could not delete error report: ").append(error.getName());
          }
        }
      }
    }
  }

}
