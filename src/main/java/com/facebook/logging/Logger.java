package com.facebook.logging;

import android.util.Log;

import com.facebook.LoggingBehavior;
import com.facebook.Settings;

import java.util.HashMap;
import java.util.Map;

public final class Logger
{
    private static final HashMap<String, String> replacements = new HashMap<String, String>();
    private int level;
    private final LoggingBehavior behavior;
    private final String tag;
    private StringBuilder buffer;

    public Logger(LoggingBehavior behavior, String s) {
        level = 3;
        Validate.notNullOrEmpty(s, "tag");
        this.behavior = behavior;
        tag = "FacebookSDK." + s;
        buffer = new StringBuilder();
    }

    private static synchronized void putReplacement(final String s, final String s2) {
        replacements.put(s, s2);
    }

    // Masks the token in later log output unless access tokens may be logged.
    public static synchronized void markAccessTokenRemoved(final String s) {
        if (!Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)) {
            putReplacement(s, "ACCESS_TOKEN_REMOVED");
        }
    }

    public static void log(final LoggingBehavior loggingBehavior, final String s, final String s2) {
        log(loggingBehavior, 3, s, s2);
    }

    public static void log(final LoggingBehavior loggingBehavior, final String s, final String s2, final Object... array) {
        if (Settings.isLoggingBehaviorEnabled(loggingBehavior)) {
            log(loggingBehavior, 3, s, String.format(s2, array));
        }
    }

    public static void log(final LoggingBehavior loggingBehavior, final int n, final String s, final String s2) {
        if (Settings.isLoggingBehaviorEnabled(loggingBehavior)) {
            final String applyReplacements = applyReplacements(s2);
            String s3;
            if (s.startsWith("FacebookSDK.")) {
                s3 = s;
            }
            else {
                s3 = "FacebookSDK." + s;
            }
            Log.println(n, s3, applyReplacements);
            if (loggingBehavior == LoggingBehavior.DEVELOPER_ERRORS) {
                new Exception().printStackTrace();
            }
        }
    }

    private static synchronized String applyReplacements(String s) {
        for (final Map.Entry<String, String> entry : Logger.replacements.entrySet()) {
            s = s.replace(entry.getKey(), entry.getValue());
        }
        return s;
    }

    public final void flush() {
        final String string = this.buffer.toString();
        log(this.behavior, this.level, this.tag, string);
        this.buffer = new StringBuilder();
    }

    public final void append(final String s) {
        if (Settings.isLoggingBehaviorEnabled(this.behavior)) {
            this.buffer.append(s);
        }
    }

    public final void appendKeyValue(final String s, final Object o) {
        final Object[] array = { s, o };
        if (Settings.isLoggingBehaviorEnabled(this.behavior)) {
            this.buffer.append(String.format("  %s:\t%s\n", array));
        }
    }
}
