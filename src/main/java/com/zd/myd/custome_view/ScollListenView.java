/*
 * Lets a caller follow vertical scrolling. The framework calls onScrollChanged on each scroll, and
 * the override hands the new top offset to at most one registered listener.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every change of its vertical scroll position.
 */
public class ScollListenView extends ScrollView {

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Stays null until setOnScrollListener is called, and passing null there stops the callbacks.
     */
    private ScrollListener scrollListener;

    public ScollListenView(Context context) {
        super(context);
    }

    public ScollListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollListenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The t != oldt test drops calls where only the horizontal offset moved; for example,
        // (l=10, t=200, oldl=0, oldt=200) is not reported.
        if (scrollListener != null && t != oldt) {
            scrollListener.onScroll(t);
        }
    }
}
