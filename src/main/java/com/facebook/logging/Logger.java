/*
 * Writes diagnostic messages to Android's log, gated per LoggingBehavior through Settings, and
 * masks registered strings such as access tokens before each line is printed. The static log
 * methods give every tag the shared "FacebookSDK." prefix and run the text through a process-wide
 * replacement table. A Logger instance collects text in its buffer while its behavior is enabled,
 * then emits it as one line on flush and starts a fresh buffer. The replacement map is static and
 * is read and written only inside class-synchronized methods, so every logger sees the same masks.
 */
package com.facebook.logging;

import android.util.Log;

import com.facebook.LoggingBehavior;
import com.facebook.Settings;

import java.util.HashMap;
import java.util.Map;

public final class Logger
{
    /**
     * Maps each original substring to its replacement text; registering the same key again
     * overwrites the earlier replacement.
     */
    private static final HashMap<String, String> replacements = new HashMap<String, String>();
    private int level;
    private final LoggingBehavior behavior;
    private final String tag;
    private StringBuilder buffer;

    public Logger(LoggingBehavior behavior, String tag) {
        // Instance output is always logged at DEBUG priority, since nothing shown changes this
        // value.
        level = Log.DEBUG;
        Validate.notNullOrEmpty(tag, "tag");
        this.behavior = behavior;
        // The prefix is added here, so the static log method sees it already present and does not
        // add it twice.
        this.tag = "FacebookSDK." + tag;
        buffer = new StringBuilder();
    }

    private static synchronized void putReplacement(final String original, final String replacement) {
        replacements.put(original, replacement);
    }

    // Masks the token in later log output unless access tokens may be logged.
    public static synchronized void markAccessTokenRemoved(final String accessToken) {
        if (!Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)) {
            putReplacement(accessToken, "ACCESS_TOKEN_REMOVED");
        }
    }

    public static void log(final LoggingBehavior loggingBehavior, final String tag, final String string) {
        log(loggingBehavior, Log.DEBUG, tag, string);
    }

    /**
     * The string is formatted only when the behavior is enabled; the method it calls checks the
     * setting again.
     */
    public static void log(final LoggingBehavior loggingBehavior, final String tag, final String format, final Object... args) {
        if (Settings.isLoggingBehaviorEnabled(loggingBehavior)) {
            log(loggingBehavior, Log.DEBUG, tag, String.format(format, args));
        }
    }

    public static void log(final LoggingBehavior loggingBehavior, final int priority, final String tag, final String string) {
        if (Settings.isLoggingBehaviorEnabled(loggingBehavior)) {
            String fullTag;
            // A tag of "Request" becomes "FacebookSDK.Request", while "FacebookSDK.Request" is
            // left as it is.
            if (tag.startsWith("FacebookSDK.")) {
                fullTag = tag;
            }
            else {
                fullTag = "FacebookSDK." + tag;
            }
            Log.println(priority, fullTag, applyReplacements(string));
            if (loggingBehavior == LoggingBehavior.DEVELOPER_ERRORS) {
                // Developer errors also print the current call stack to standard error, showing
                // where the log call came from.
                new Exception().printStackTrace();
            }
        }
    }

    /**
     * Replacements run in HashMap iteration order, so with overlapping keys the result depends on
     * that order.
     */
    private static synchronized String applyReplacements(String s) {
        for (final Map.Entry<String, String> entry : Logger.replacements.entrySet()) {
            s = s.replace(entry.getKey(), entry.getValue());
        }
        return s;
    }

    /**
     * Even an empty buffer is logged; log() drops the line when the behavior is disabled.
     */
    public final void flush() {
        final String string = this.buffer.toString();
        log(this.behavior, this.level, this.tag, string);
        this.buffer = new StringBuilder();
    }

    /**
     * Text appended while the behavior is disabled is discarded, not kept for a later flush.
     */
    public final void append(final String s) {
        if (Settings.isLoggingBehaviorEnabled(this.behavior)) {
            this.buffer.append(s);
        }
    }

    public final void appendKeyValue(final String key, final Object value) {
        if (Settings.isLoggingBehaviorEnabled(this.behavior)) {
            // For example, key "id" with value 42 appends "  id:\t42\n".
            this.buffer.append(String.format("  %s:\t%s\n", key, value));
        }
    }
}
