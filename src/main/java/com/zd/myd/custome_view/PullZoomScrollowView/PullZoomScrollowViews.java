package com.zd.myd.custome_view.PullZoomScrollowView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-to-zoom base: holds one scrolling root view. Pulling down while the root view is at its
 * top makes the subclass grow its header (zooming the zoom view); on release the header shrinks
 * back, and a pull of more than a quarter of the header height also calls OnTurnListener.onRefresh.
 */
public abstract class PullZoomScrollowViews<T extends View> extends LinearLayout {

    public interface OnTurnListener {
        /**
         * The header was pulled far enough and released.
         */
        void onRefresh();
    }

    /**
     * A finger move of 2 px grows the header by 1 px.
     */
    private static final float FRICTION = 2.0f;

    protected T rootView;
    private OnTurnListener onTurnListener;
    private boolean zoomEnabled = true;
    private boolean isBeingDragged;
    private boolean isZooming;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private final int touchSlop;

    public PullZoomScrollowViews(Context context) {
        this(context, null);
    }

    public PullZoomScrollowViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rootView = createRootView(context, attrs);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the scrolling root view; called once from the constructor.
     */
    protected abstract T createRootView(Context context, AttributeSet attrs);

    /**
     * true when the root view is scrolled to its top, so a pull down zooms.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Grows the header by the given number of pixels (0 = its normal height).
     */
    protected abstract void pullHeaderToZoom(int pull);

    /**
     * Shrinks the header back to its normal height.
     */
    protected abstract void smoothScrollToTop();

    /**
     * The normal header height, for the release threshold.
     */
    protected abstract int getHeaderHeight();

    public T getPullRootView() {
        return rootView;
    }

    public void setOnTurnListener(OnTurnListener listener) {
        onTurnListener = listener;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!zoomEnabled) {
            return false;
        }
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    initialMotionY = lastMotionY = ev.getY();
                    lastMotionX = ev.getX();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart()) {
                    float y = ev.getY();
                    float dy = y - lastMotionY;
                    float dx = Math.abs(ev.getX() - lastMotionX);
                    // Only a mostly vertical pull downwards
                    if (dy > touchSlop && dy > dx) {
                        initialMotionY = lastMotionY = y;
                        isBeingDragged = true;
                    }
                }
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zoomEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    initialMotionY = lastMotionY = ev.getY();
                    lastMotionX = ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && isReadyForPullStart() && ev.getY() - lastMotionY > touchSlop) {
                    initialMotionY = ev.getY();
                    isBeingDragged = true;
                }
                if (isBeingDragged) {
                    lastMotionY = ev.getY();
                    int pull = Math.round(Math.max(lastMotionY - initialMotionY, 0) / FRICTION);
                    pullHeaderToZoom(pull);
                    isZooming = pull > 0;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (isZooming) {
                        int pull = Math.round(Math.max(lastMotionY - initialMotionY, 0) / FRICTION);
                        smoothScrollToTop();
                        isZooming = false;
                        if (pull > getHeaderHeight() / 4 && onTurnListener != null) {
                            onTurnListener.onRefresh();
                        }
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
