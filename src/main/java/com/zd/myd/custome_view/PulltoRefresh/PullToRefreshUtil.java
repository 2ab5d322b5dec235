package com.zd.myd.custome_view.PulltoRefresh;

import android.content.Context;

public final class PullToRefreshUtil {

    private PullToRefreshUtil() {
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
