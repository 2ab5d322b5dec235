package com.zd.myd.custome_view.PulltoRefresh;

/**
 * Callbacks of the pull layouts.
 */
public final class PullToRefreshCallbacks {

    private PullToRefreshCallbacks() {
    }

    public interface OnRefreshListener {
        /**
         * The header was pulled past its height and released.
         */
        void onRefresh();

        /**
         * The footer was pulled up past its height and released.
         */
        void onLoadMore();
    }
}
