package com.zd.myd.custome_view.PulltoRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Vertical strip of header, refreshable view and footer. The header and the footer are both
 * headerHeight tall and sit outside the visible area through negative top and bottom padding.
 * Pulling down at the top of the content scrolls the header in, pulling up at its end scrolls the
 * footer in; releasing past headerHeight starts a refresh or a load-more.
 * <p>
 * The footer is attached only by a subclass (see PullToRefreshListView.setFooterViewVisible):
 * footerState 1 = detached, 3 = attached, so pulling up loads more. loadState 1 = idle,
 * 2 = a load-more is running.
 */
public abstract class PullRefreshBase extends LinearLayout {

    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;

    // States of the pull gesture and of the header
    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    protected static final int FOOTER_HIDDEN = 1;
    protected static final int FOOTER_SHOWN = 3;
    protected static final int LOAD_IDLE = 1;
    protected static final int LOAD_LOADING = 2;

    /**
     * A finger move of 2 px moves the strip by 1 px.
     */
    private static final float FRICTION = 2.0f;
    private static final int HEADER_HEIGHT_DP = 60;

    private static final String PULL_LABEL = "下拉刷新";
    private static final String RELEASE_LABEL = "松开刷新";
    private static final String REFRESHING_LABEL = "正在刷新...";
    private static final String PULL_UP_LABEL = "上拉加载更多";
    private static final String RELEASE_UP_LABEL = "松开加载更多";
    private static final String LOADING_LABEL = "正在加载...";

    protected RefreshHeaderLayout headerLayout;
    protected RefreshHeaderLayout footerView;
    protected int headerHeight;
    protected int footerState = FOOTER_HIDDEN;
    protected int loadState = LOAD_IDLE;

    private View refreshableView;
    private FrameLayout refreshableViewWrapper;
    private View emptyView;
    private int mode = MODE_BOTH;
    private int state = PULL_TO_REFRESH;
    private boolean disableScrollingWhileRefreshing = true;

    private boolean isBeingDragged;
    private boolean pullingUp;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private int touchSlop;
    private ValueAnimator scrollAnimator;

    private PullToRefreshCallbacks.OnRefreshListener onRefreshListener;

    public PullRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Builds the view that scrolls inside the strip. Called once from the constructor.
     */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = PullToRefreshUtil.dpToPx(context, HEADER_HEIGHT_DP);

        headerLayout = new RefreshHeaderLayout(context, 1, RELEASE_LABEL, PULL_LABEL, REFRESHING_LABEL);
        headerLayout.setHeadView(headerHeight);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        // The wrapper also holds the empty view, over the refreshable view
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // Not attached yet: only a full page shows it
        footerView = new RefreshHeaderLayout(context, 2, RELEASE_UP_LABEL, PULL_UP_LABEL, LOADING_LABEL);
        footerView.setHeadView(headerHeight);
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        footerView.showPullLabel();

        setPadding(0, -headerHeight, 0, 0);
    }

    public final View getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(PullToRefreshCallbacks.OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * true: touches are swallowed while a refresh or load-more runs.
     */
    public void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public boolean isRefreshing() {
        return state == REFRESHING || loadState == LOAD_LOADING;
    }

    /**
     * Shows the header in its refreshing state. Does not call the listener.
     *
     * @param doScroll true slides the header into view; false leaves the position as it is
     */
    protected void setHeaderRefreshingInternal(boolean doScroll) {
        state = REFRESHING;
        isBeingDragged = false;
        headerLayout.showRefreshingLabel();
        if (doScroll) {
            smoothScrollTo(-headerHeight);
        }
    }

    /**
     * Ends a refresh or a load-more and slides the header or footer out of view.
     */
    public void onRefreshComplete() {
        boolean busy = isRefreshing();
        if (busy) {
            state = PULL_TO_REFRESH;
            loadState = LOAD_IDLE;
            headerLayout.resetPullLabel();
            footerView.resetPullLabel();
        }
        if (busy || (!isBeingDragged && getScrollY() != 0)) {
            smoothScrollTo(0);
        }
    }

    /**
     * Puts the empty view over the refreshable view and lets the list show it when it has no rows.
     */
    public void setEmptyView(View newEmptyView) {
        if (emptyView != null && emptyView != newEmptyView) {
            refreshableViewWrapper.removeView(emptyView);
        }
        if (newEmptyView != null && newEmptyView.getParent() != refreshableViewWrapper) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            refreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (refreshableView instanceof EmptyViewSupport) {
            ((EmptyViewSupport) refreshableView).setEmptyViewDirect(newEmptyView);
        } else if (refreshableView instanceof AdapterView) {
            ((AdapterView<?>) refreshableView).setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    private boolean isReadyForPullDown() {
        return (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && !refreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullUp() {
        return (mode & MODE_PULL_UP_TO_REFRESH) != 0 && footerState == FOOTER_SHOWN
                && footerView.getParent() == this && !refreshableView.canScrollVertically(1);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, mostly vertically, towards an
     * edge the content has reached.
     */
    private void checkDragStart(MotionEvent ev) {
        if (isRefreshing()) {
            return;
        }
        final float y = ev.getY();
        final float dy = y - lastMotionY;
        final float dx = Math.abs(ev.getX() - lastMotionX);
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
            if (dy > 0 && isReadyForPullDown()) {
                startDrag(y, false);
            } else if (dy < 0 && isReadyForPullUp()) {
                startDrag(y, true);
            }
        }
    }

    private void startDrag(float y, boolean up) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        isBeingDragged = true;
        pullingUp = up;
        state = PULL_TO_REFRESH;
        // The pull is measured from here, so the strip does not jump by the slop
        initialMotionY = y + getScrollY() * FRICTION;
        lastMotionY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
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
                initialMotionY = lastMotionY = ev.getY();
                lastMotionX = ev.getX();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. over an empty view
                if (!isRefreshing() && (isReadyForPullDown() || isReadyForPullUp())) {
                    initialMotionY = lastMotionY = ev.getY();
                    lastMotionX = ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkDragStart(ev);
                }
                if (isBeingDragged) {
                    lastMotionY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Moves the strip with the finger and flips the label when the pull passes headerHeight.
     */
    private void pullEvent() {
        final int value;
        if (pullingUp) {
            value = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            value = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        scrollTo(0, value);
        RefreshHeaderLayout strip = pullingUp ? footerView : headerLayout;
        int distance = Math.abs(value);
        if (state == PULL_TO_REFRESH && distance > headerHeight) {
            state = RELEASE_TO_REFRESH;
            strip.showReleaseLabel();
        } else if (state == RELEASE_TO_REFRESH && distance <= headerHeight) {
            state = PULL_TO_REFRESH;
            strip.showPullLabel();
        }
    }

    private void onRelease() {
        if (state != RELEASE_TO_REFRESH) {
            state = PULL_TO_REFRESH;
            smoothScrollTo(0);
            return;
        }
        if (pullingUp) {
            state = PULL_TO_REFRESH;
            loadState = LOAD_LOADING;
            footerView.showRefreshingLabel();
            smoothScrollTo(headerHeight);
            if (onRefreshListener != null) {
                onRefreshListener.onLoadMore();
            }
        } else {
            setHeaderRefreshingInternal(true);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(RefreshHeaderLayout.DEFAULT_DURATION);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jumps to where the slide was heading
        if (scrollAnimator != null) {
            scrollAnimator.end();
            scrollAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
