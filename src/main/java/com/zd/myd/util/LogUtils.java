package com.zd.myd.util;

import android.util.Log;

import com.zd.myd.BuildInfo;

/**
 * Logcat output. Debug and info lines are written only when {@link BuildInfo#LOGGING_ENABLED}
 * is on; errors are always written.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "MYD";

    private LogUtils() {
    }

    public static void d(String tag, String message) {
        if (BuildInfo.LOGGING_ENABLED) {
            Log.d(tagOf(tag), String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (BuildInfo.LOGGING_ENABLED) {
            Log.i(tagOf(tag), String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        Log.e(tagOf(tag), String.valueOf(message));
    }

    /** Logcat drops lines with an empty tag from most filters, so "" gets a default. */
    private static String tagOf(String tag) {
        return StringUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }
}
