package com.zd.myd.custome_view.PulltoRefresh;

import android.view.View;

public interface EmptyViewSupport {
    /**
     * Directly set the empty View.
     */
    public void setEmptyViewDirect(View emptyView);

    /**
     * This may route through the owning container instead of setting the view directly.
     */
    public void setEmptyView(View emptyView);
}
