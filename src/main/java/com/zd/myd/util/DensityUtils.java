package com.zd.myd.util;

import android.content.Context;

/**
 * Conversions between dp and pixels.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** Converts dp to whole pixels, rounded: 4dp is 12px at density 3. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A dimension resource in dp: 30dp reads as 30 whatever the screen density. */
    public static float getDimen(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId)
                / context.getResources().getDisplayMetrics().density;
    }
}
