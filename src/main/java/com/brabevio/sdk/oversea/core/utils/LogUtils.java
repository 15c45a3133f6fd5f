/*
 * Static logging front for the SDK: every d, e and i call goes through print, which drops the
 * message while debug is false and otherwise writes it with Log.println at the chosen priority. An
 * optional header line (thread plus caller position) and box border lines are added around the
 * message when those flags are set. All settings are static fields written by the Builder, so a
 * change applies to every later call on any thread.
 */
package com.brabevio.sdk.oversea.core.utils;

import android.util.Log;

/**
 * SDK log output. Messages go to logcat under one tag and only while debug is on; the Builder
 * changes the settings for the whole process.
 */
public class LogUtils {
    /**
     * Starts true, so messages print until setDebug(false) is called.
     */
    private static boolean debug = true;
    private static String tag = "turing";
    private static boolean fileLogEnabled = false;
    private static boolean headEnabled = false;
    private static boolean borderEnabled = false;

    private LogUtils() {
    }

    public static void d(String msg) {
        print(Log.DEBUG, tag, msg);
    }

    /**
     * A call with exactly two strings binds here rather than to the varargs format overload, so
     * the first string becomes the tag.
     */
    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    /**
     * String.format runs before print checks debug, so a format that does not match its args
     * throws even while logging is off.
     */
    public static void d(String format, Object... args) {
        print(Log.DEBUG, tag, String.format(format, args));
    }

    public static void e(String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String format, Object... args) {
        print(Log.ERROR, tag, String.format(format, args));
    }

    public static void i(String msg) {
        print(Log.INFO, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (!debug) {
            return;
        }
        // Example with border and head on: a top rule, then "│ main, com.x.Foo.bar(Foo.java:12)",
        // then "│ " plus the message, then a bottom rule, all sent as one log entry.
        StringBuilder sb = new StringBuilder();
        if (borderEnabled) {
            sb.append("┌────────────────────────────────\n");
        }
        if (headEnabled) {
            // The caller is the frame above print and the public log method.
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            sb.append(borderEnabled ? "│ " : "").append(Thread.currentThread().getName()).append(", ")
                    .append(caller.getClassName()).append('.').append(caller.getMethodName())
                    .append('(').append(caller.getFileName()).append(':').append(caller.getLineNumber()).append(")\n");
        }
        sb.append(borderEnabled ? "│ " : "").append(msg);
        if (borderEnabled) {
            sb.append("\n└────────────────────────────────");
        }
        Log.println(priority, tag, sb.toString());
    }

    /**
     * There is no build step: each setter writes the static field at once, so the chain takes
     * effect even if the Builder is dropped.
     */
    public static class Builder {

        public Builder setDebug(boolean isDebug) {
            debug = isDebug;
            return this;
        }

        public Builder setTag(String logTag) {
            tag = logTag;
            return this;
        }

        public Builder setFileLogEnabled(boolean enabled) {
            fileLogEnabled = enabled;
            return this;
        }

        public Builder setHeadEnabled(boolean enabled) {
            headEnabled = enabled;
            return this;
        }

        public Builder setBorderEnabled(boolean enabled) {
            borderEnabled = enabled;
            return this;
        }

        @Override
        public String toString() {
            // Reports the current static settings, which any other Builder may have changed, not
            // values held by this instance.
            return "LogUtils{debug=" + debug + ", tag='" + tag + "', fileLog=" + fileLogEnabled
                    + ", head=" + headEnabled + ", border=" + borderEnabled + "}";
        }
    }
}
