/*
 * Builds a ScrollView holding a vertical LinearLayout. Its first child is a FrameLayout header,
 * and the content view is appended below the header. The zoom view fills the header, so it grows
 * whenever the header's layout height grows. The base class calls pullHeaderToZoom while scrollY
 * is 0 to set the header height to the rest height plus the pull. On release it calls
 * smoothScrollToTop, which animates the height back to headerHeight.
 */
package com.zd.myd.custome_view.PullZoomScrollowView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull-to-zoom over a ScrollView. The scroll view holds a header (the zoom view, filling it) above
 * the content view; pulling down at the top makes the header taller, so the zoom view grows with
 * it, and releasing shrinks it back.
 */
public class PullToZoomScrollViewEx extends PullZoomScrollowViews<ScrollView> {

    /**
     * Length of the shrink-back animation, in milliseconds.
     */
    private static final int RESTORE_DURATION = 200;

    // Set from createRootView, during the super constructor: no initializers here
    private LinearLayout scrollContainer;
    private FrameLayout headerContainer;
    private View zoomView;
    private View contentView;
    /**
     * Rest height of the header. It stays 0 until setHeaderLayoutParams gives a positive height or
     * the first pull reads the laid-out height.
     */
    private int headerHeight;
    private ValueAnimator restoreAnimator;

    public PullToZoomScrollViewEx(Context context) {
        super(context);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Disables the overscroll edge effect, so a pull at the top shows the header growing
        // instead.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollContainer = new LinearLayout(context);
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        // The header is added first, so any content view added later sits below it.
        scrollContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(scrollContainer, new ScrollView.LayoutParams(
                ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /**
     * The view that zooms; it fills the header.
     */
    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view != null) {
            // Detaching first matters because addView throws if the view still has a parent.
            detach(view);
            // Index 0 puts the zoom view behind any other children of the header.
            headerContainer.addView(view, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public View getZoomView() {
        return zoomView;
    }

    /**
     * The view scrolled below the header.
     */
    public void setScrollContentView(View view) {
        if (contentView != null) {
            scrollContainer.removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            detach(view);
            scrollContainer.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Size of the header at rest; its height is the height the zoom returns to.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        headerContainer.setLayoutParams(layoutParams);
        // A WRAP_CONTENT or MATCH_PARENT height is negative. That leaves headerHeight at 0 or
        // below, and the laid-out height is used instead.
        headerHeight = layoutParams.height;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return rootView.getScrollY() == 0;
    }

    @Override
    protected int getHeaderHeight() {
        return headerHeight > 0 ? headerHeight : headerContainer.getHeight();
    }

    @Override
    protected void pullHeaderToZoom(int pull) {
        // A new pull stops a running shrink, so the two never set the height at the same time.
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
            restoreAnimator = null;
        }
        // Example: a header laid out at 300 px and pulled by 40 px becomes 340 px tall.
        if (headerHeight <= 0) {
            // No size given: the height it was laid out at is the rest height
            headerHeight = headerContainer.getHeight();
            if (headerHeight <= 0) {
                // Before the first layout the height is 0, so there is no rest height to grow
                // from.
                return;
            }
        }
        // A pull of 0 puts the header back at its rest height.
        setHeaderHeight(headerHeight + pull);
    }

    @Override
    protected void smoothScrollToTop() {
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
        }
        // Starts from the current stretched height, for example 340, and animates back to 300.
        int from = headerContainer.getLayoutParams().height;
        // Nothing is animated when the rest height is unknown or the header is already at rest.
        if (headerHeight <= 0 || from == headerHeight) {
            return;
        }
        restoreAnimator = ValueAnimator.ofInt(from, headerHeight);
        restoreAnimator.setDuration(RESTORE_DURATION);
        restoreAnimator.setInterpolator(new DecelerateInterpolator());
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        restoreAnimator.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Reassigning the layout params makes the header lay out again at the new height.
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Back to the rest height at once
        if (restoreAnimator != null) {
            // end() jumps to the final value, whereas cancel() would leave the header at its
            // stretched height.
            restoreAnimator.end();
            restoreAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
