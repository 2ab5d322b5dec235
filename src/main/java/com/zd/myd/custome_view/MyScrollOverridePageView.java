package com.zd.myd.custome_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages laid side by side, each as wide as this view; one shows at a time. addPage slides a new
 * page in from the right, goBack slides back to the page it came from and drops the page it left.
 * While scrollEnabled is true the user can also swipe between the pages that are there.
 */
public class MyScrollOverridePageView extends ViewGroup {

    private static final int SLIDE_DURATION = 300;

    /**
     * Whether the user may swipe between pages; addPage and goBack work either way.
     */
    public boolean scrollEnabled = false;
    /**
     * The page showing now (or being slid to); null before the first addPage.
     */
    public View currentChild;

    /**
     * Page key (the fragmentTag of addPage) to page.
     */
    private final Map<String, View> pages = new HashMap<>();
    /**
     * Page shown before each page, for goBack.
     */
    private final Map<View, View> backPages = new HashMap<>();

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean isBeingDragged;
    private float downX;
    private float downY;
    private float lastX;

    public MyScrollOverridePageView(Context context) {
        this(context, null);
    }

    public MyScrollOverridePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Shows the page stored under fragmentTag. A new key adds view as the page right after the
     * current one; a key already held keeps its old page and view is not used.
     *
     * @param tag         key of the page goBack returns to; when no page has it, goBack returns to
     *                    the page that was current before this call
     * @param fragmentTag key of this page
     */
    public void addPage(View view, String tag, String fragmentTag) {
        View page = pages.get(fragmentTag);
        if (page == null) {
            page = view;
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            int index = currentChild == null ? getChildCount() : indexOfChild(currentChild) + 1;
            addView(page, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            pages.put(fragmentTag, page);
        }
        if (page == currentChild) {
            return;
        }
        View back = pages.get(tag);
        if (back == null || back == page) {
            back = currentChild;
        }
        if (back != null) {
            backPages.put(page, back);
        }
        slideTo(page);
    }

    /**
     * true when a page is held under fragmentTag.
     */
    public boolean hasPage(String fragmentTag) {
        return pages.containsKey(fragmentTag);
    }

    public View getCurrentView() {
        return currentChild;
    }

    /**
     * Slides back to the page the current one came from and removes the current page, so its
     * key is free again. Does nothing on the first page.
     */
    public void goBack() {
        if (currentChild == null) {
            return;
        }
        View back = backPages.remove(currentChild);
        if (back == null || indexOfChild(back) < 0) {
            int index = indexOfChild(currentChild);
            back = index > 0 ? getChildAt(index - 1) : null;
        }
        if (back == null) {
            return;
        }
        final View leaving = currentChild;
        pages.values().remove(leaving);
        slideTo(back);
        // Removed once it has slid out of view
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (leaving != currentChild && leaving.getParent() == MyScrollOverridePageView.this) {
                    removeView(leaving);
                    scrollToPage(currentChild);
                }
            }
        }, SLIDE_DURATION + 50);
    }

    private void slideTo(View page) {
        currentChild = page;
        int targetX = indexOfChild(page) * getWidth();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getWidth() == 0) {
            // Not laid out yet: onLayout puts the page in place
            return;
        }
        scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SLIDE_DURATION);
        postInvalidateOnAnimation();
    }

    /**
     * Jumps to the page unless a slide is still running.
     */
    private void scrollToPage(View page) {
        if (!scroller.isFinished() && scroller.timePassed() >= scroller.getDuration()) {
            // A slide whose time is up but that no draw has finished
            scroller.abortAnimation();
        }
        if (page != null && scroller.isFinished()) {
            scrollTo(indexOfChild(page) * getWidth(), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // As tall as the tallest page, within what the parent allows
        int height = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        scrollToPage(currentChild);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                isBeingDragged = !scroller.isFinished();
                if (isBeingDragged) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    isBeingDragged = true;
                    lastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || getChildCount() < 2) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && Math.abs(ev.getX() - downX) > touchSlop) {
                    isBeingDragged = true;
                    lastX = ev.getX();
                }
                if (isBeingDragged) {
                    int maxX = (getChildCount() - 1) * getWidth();
                    int x = getScrollX() + Math.round(lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(maxX, x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged && getWidth() > 0) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // The nearest page, or the next one in the fling's direction
                    int index = (getScrollX() + getWidth() / 2) / getWidth();
                    if (velocity > minFlingVelocity * 4 && getScrollX() < index * getWidth()) {
                        index = Math.max(0, index - 1);
                    } else if (velocity < -minFlingVelocity * 4 && getScrollX() > index * getWidth()) {
                        index = Math.min(getChildCount() - 1, index + 1);
                    }
                    index = Math.max(0, Math.min(getChildCount() - 1, index));
                    slideTo(getChildAt(index));
                }
                isBeingDragged = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return true;
    }
}
