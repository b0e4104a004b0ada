/*
 * Stand-in for the maker's separate LogControl logging library, which no registry serves.
 * Only the calls this library makes are here: each joins its arguments with spaces and writes
 * the line through android.util.Log at the same level under one tag.
 */
package com.beltetec.logcontrol;

import android.util.Log;

public final class LogControl {
    public static final String TAG = "LogControl";

    private LogControl() {
    }

    public static void d(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void i(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void w(Object... args) {
        Log.w(TAG, join(args));
    }

    private static String join(Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(arg);
        }
        return line.toString();
    }
}
