// Stand-in for the Zhima credit SDK (com.android.moblie.zmxy.antgroup.creditsdk), written for
// this project with only the members the app calls, from the app's callers (H5Bridge,
// CreditApp), not from the vendor's code.
package com.android.moblie.zmxy.antgroup.creditsdk.util;

import android.util.Log;

/** The SDK's logger; writes to logcat. */
public class SdkLogger {

    private static final SdkLogger INSTANCE = new SdkLogger();

    private SdkLogger() {
    }

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
