package com.facebook.anr;

import android.content.Context;
import android.util.Log;

import com.facebook.common.logging.FLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes reports with the custom data of this process into the report store, and hands the
 * stored reports of a type on. There is no upload server, so a report handed on goes to the log.
 */
public class Reporter implements ReportFilter {
  private static final String logTag = Reporter.class.getSimpleName();

  private final Context context;
  private final Map<String, String> customData = new LinkedHashMap<>();
  private final DiskCache cache = new DiskCache();

  public Reporter(Context context) {
    this.context = context;
  }

  public synchronized void putCustomData(String key, String value) {
    customData.put(key, value);
  }

  /**
   * Writes a report of the given type, with the files stored for that type, into a new file.
   */
  public synchronized void saveReport(FileFactory factory, ReportType type) throws IOException {
    try (Editor editor = cache.edit(factory.createFile())) {
      StringBuilder report = new StringBuilder("report_type=").append(type).append('\n');
      for (Map.Entry<String, String> entry : customData.entrySet()) {
        report.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
      }
      editor.randomAccessFile.write(report.append('\n').toString().getBytes(StandardCharsets.UTF_8));
      SnapshotIterator files = cache.snapshots(context.getDir(type.directory, Context.MODE_PRIVATE),
          new SuffixFilter(type, type.suffixes));
      while (files.hasNext()) {
        File attached;
        try (Snapshot snapshot = files.nextSnapshot()) {
          editor.randomAccessFile.write(read(snapshot.randomAccessFile));
          attached = snapshot.file;
        }
        attached.delete();
      }
    }
  }

  /**
   * Hands on each stored report of the given types and deletes those handed on.
   */
  public void sendReports(Context context, ReportType[] types) {
    for (ReportType type : types) {
      Context owner = context != null ? context : this.context;
      SnapshotIterator reports = cache.snapshots(owner.getDir(type.directory, Context.MODE_PRIVATE),
          new SuffixFilter(type, type.suffixes));
      while (reports.hasNext()) {
        boolean sent;
        Snapshot snapshot = reports.nextSnapshot();
        try {
          sent = accept(this, snapshot, snapshot.file.getName());
        } finally {
          snapshot.close();
        }
        if (sent) {
          snapshot.file.delete();
        }
      }
    }
  }

  @Override
  public boolean accept(Reporter reporter, Snapshot snapshot, String name) {
    try {
      Log.i(logTag, name + "\n" + new String(read(snapshot.randomAccessFile), StandardCharsets.UTF_8));
      return true;
    } catch (IOException e) {
      FLog.w(logTag, "Could not read report " + name, e);
      return false;
    }
  }

  private static byte[] read(RandomAccessFile file) throws IOException {
    byte[] bytes = new byte[(int) file.length()];
    file.seek(0);
    file.readFully(bytes);
    return bytes;
  }
}
