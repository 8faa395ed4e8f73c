/*
 * Builds paths in the private app directory named by directory, each with a random UUID name plus
 * the suffix, so each call gives a distinct path without creating the file.
 */
package com.facebook.anr;

import android.content.Context;

import java.io.File;
import java.util.UUID;

final class ReportFileFactory implements FileFactory {
  private final Context context;
  private final String suffix;
  private final String directory;

  public ReportFileFactory(Context context, String suffix, String directory) {
    this.context = context;
    this.suffix = suffix;
    this.directory = directory;
  }

  @Override
  public final File createFile() {
    File dir = context.getDir(directory, Context.MODE_PRIVATE);
    return new File(dir, UUID.randomUUID().toString() + suffix);
  }
}
