/*
 * A ListView that asks a listener for more rows when the user stops scrolling with the end of the
 * list on screen, and shows a hidden footer while that load runs. onScroll records where the
 * visible range ends, and onScrollStateChanged checks it once the list goes idle. The loading flag
 * then blocks further requests until onLoadComplete hides the footer and clears it.
 */
package com.zd.myd.custome_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.zd.myd.R;

public class LoadMoreListView extends ListView implements OnScrollListener {
    private LayoutInflater inflater;
    private View footerView;
    private Context context;
    private int totalItemCount;
    /**
     * Position just past the last visible item; it equals totalItemCount when the end of the list,
     * footer included, is on screen.
     */
    private int visibleEnd;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context) {
        super(context);
        this.context = context;
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initFooter(context);
    }

    @SuppressLint("InflateParams")
    private void initFooter(Context context) {
        inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.load_more_footer, null, false);
        footerView.setVisibility(View.GONE);
        addFooterView(footerView);
        // The list listens to itself; a later setOnScrollListener call replaces this listener and
        // load-more stops firing.
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.visibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // E.g. first visible 10, 5 visible and 15 total gives visibleEnd 15, so stopping here
        // requests more. Both fields start at 0 and compare equal before any onScroll.
        if (totalItemCount == visibleEnd) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                Log.v("isLoading", "yes");
                // One request is made per trip to the end; the caller must call onLoadComplete, or
                // no further request is made.
                if (!loading && loadMoreListener != null) {
                    loading = true;
                    footerView.setVisibility(View.VISIBLE);
                    this.loadMoreListener.onLoadMore();
                }
            }
        }
    }


    public void setLoadMoreListen(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;

    }

    /**
     * Call this on the UI thread when loading ends or fails, to hide the footer and allow the next
     * request.
     */
    public void onLoadComplete() {
        footerView.setVisibility(View.GONE);
        loading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
