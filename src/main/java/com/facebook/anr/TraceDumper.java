package com.facebook.anr;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the stacks of all threads of the process, in the way of an ANR traces file.
 */
final class TraceDumper {
  private TraceDumper() {
  }

  static void dumpTraces(OutputStream stream) {
    PrintWriter writer = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
    for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      Thread thread = entry.getKey();
      writer.println("\"" + thread.getName() + "\" prio=" + thread.getPriority()
          + " tid=" + thread.getId() + " " + thread.getState());
      for (StackTraceElement element : entry.getValue()) {
        writer.println("  at " + element);
      }
      writer.println();
    }
    writer.flush();
  }
}
