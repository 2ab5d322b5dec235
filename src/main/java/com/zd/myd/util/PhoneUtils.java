/*
 * Returns the display metrics of the given context's resources, which carry screen size and
 * density.
 */
package com.zd.myd.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Facts about the phone's display.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
