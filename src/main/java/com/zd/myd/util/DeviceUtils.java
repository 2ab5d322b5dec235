package com.zd.myd.util;

import android.content.Context;
import android.os.Build;

/**
 * Describes the device the app runs on.
 */
public final class DeviceUtils {

    private static DeviceUtils instance;

    private DeviceUtils() {
    }

    /** The shared instance; the context is not needed for what it reports so far. */
    public static synchronized DeviceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    /** The device model, e.g. "Pixel 7". */
    public String getModel() {
        return Build.MODEL;
    }
}
