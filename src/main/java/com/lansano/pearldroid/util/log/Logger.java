package com.lansano.pearldroid.util.log;

import android.util.Log;

/**
 * The app's log: each call joins its arguments with spaces, as PearlUtils.toLogString does, and
 * writes the line to the platform log under one tag.
 */
public final class Logger {
    public static final String TAG = "PearlDroid";

    private Logger() {
    }

    public static String join(Object... args) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.valueOf(args[i]));
        }
        return builder.toString();
    }

    public static void trace(Object... args) {
        Log.v(TAG, join(args));
    }

    public static void debug(Object... args) {
        Log.d(TAG, join(args));
    }



    public static void info(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void warn(Object... args) {
        Log.w(TAG, join(args));
    }

    /** Logs the message first, then the value, e.g. "Malformed Url: htp:/x". */
    public static void warnValue(Object value, String message) {
        warn(message, value);
    }

    public static void error(Object... args) {
        Log.e(TAG, join(args));
    }

}
