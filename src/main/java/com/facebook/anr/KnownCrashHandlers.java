package com.facebook.anr;

import java.util.ArrayList;

/**
 * Fully qualified methods of crash handlers. A main thread stack that contains one of them is not
 * reported as an ANR.
 */
final class KnownCrashHandlers extends ArrayList<String> {
  KnownCrashHandlers() {
    add("com.facebook.acra.ErrorReporter.handleException");
    add("com.facebook.acra.ErrorReporter.uncaughtException");
    add("com.facebook.common.errorreporting.memory.MemoryDumpHandler.uncaughtException");
    add(
        "com.facebook.nobreak.ExceptionHandlerToDispatchKnownExceptionRemedies.uncaughtException");
    add("com.facebook.nobreak.DefaultCatchMeIfYouCan.uncaughtException");
  }
}
