/*
 * Logs errors under h5tag; a null message is logged as "null".
 */
package com.pelrilia.zmxy.mobile.android.container.utils;

import android.util.Log;

public class Logger {

    public static void error(String msg) {
        Log.e("h5tag", String.valueOf(msg));
    }
}
