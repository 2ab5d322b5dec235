/*
 * Lays out children in three horizontal zones chosen by each child's position param: left children
 * stack from the left edge, right children stack from the right edge, and center children share
 * the space between the two. onMeasure adds up the widths of the side zones into leftWidth and
 * rightWidth, and onLayout reads them back to find the center slot, so layout relies on a measure
 * pass having run first. Within its slot each child is placed by its own gravity, and
 * GravityLayoutParams carries both the zone and the gravity.
 */
package com.zd.myd.custome_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.zd.myd.R;

/**
 * Lays out children in three zones: left, right and center, each with its own gravity.
 */
@RemoteViews.RemoteView
public class GravityLayout extends ViewGroup {

    /**
     * Reused scratch rects: childRect is the slot a child may occupy and outRect is where
     * Gravity.apply puts it, so layout allocates nothing per child.
     */
    private final Rect childRect = new Rect();
    private final Rect outRect = new Rect();
    /**
     * Total widths of the left and right zones, margins included; written by onMeasure and read by
     * onLayout to bound the center slot.
     */
    private int leftWidth, rightWidth;

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show their pressed state at once, since this layout does
        // not scroll.
        return false;
    }

    public GravityLayout(Context context) {
        super(context);
    }

    public GravityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GravityLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(11)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();
        leftWidth = rightWidth = 0; // will be gathered later 
        int centerWidth = 0;

        /* 
         * First pass. Measure based on child LayoutParams width/height. 
         * Measuring the child will also tell us how high it wants to be 
         */
        int maxHeight = 0;//any gravity  
        int childState = 0;
        View child;
        int width, height;

        // Measure all the children 
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // Each child is measured against the full width with nothing counted as used, so
            // earlier side children do not shrink the space offered to later ones.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            // We must get the LayoutParams variable for manipulation within the loop
            GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();
            // Side zones sum their children because they stack, while the center zone takes only
            // its widest child because center children overlap in one slot. E.g. left children of
            // 40 and 30 px, one right child of 50 and center children of 100 and 80 give 70, 50
            // and 100.
            if (lp.position == GravityLayoutParams.POSITION_LEFT) {
                // Side children add their own width plus margins to their zone.
                leftWidth += width + lp.leftMargin + lp.rightMargin;
            } else if (lp.position == GravityLayoutParams.POSITION_RIGHT) {
                rightWidth += width + lp.leftMargin + lp.rightMargin;
            } else {
                centerWidth = Math.max(centerWidth, width + lp.leftMargin + lp.rightMargin);
            }

            // Height is the tallest child plus its vertical margins, whatever its zone.
            maxHeight = Math.max(maxHeight, height + lp.topMargin + lp.bottomMargin);

            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        //Check against our minimum height and width 
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // Width needs both side zones plus the center zone, floored by the suggested minimum; the
        // example above needs 220.
        int maxWidth = Math.max(leftWidth + rightWidth + centerWidth, getSuggestedMinimumWidth());

        //Report our final dimensions. 
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int parentLeft = getPaddingLeft();
        // Bounds are relative to this view, so the right edge is the view width r - l minus right
        // padding.
        int parentRight = r - l - getPaddingRight();

        // The center slot runs from just after the left zone to just before the right zone.
        int workLeft = parentLeft + leftWidth;
        int workRight = parentRight - rightWidth;

        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        int childWidth, childHeight;
        View child;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();

                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();

                if (lp.position == (GravityLayoutParams.POSITION_LEFT)) {
                    // Left children stack left to right in child order, each starting after the
                    // previous child's right margin.
                    childRect.left = parentLeft + lp.leftMargin;
                    childRect.right = childRect.left + childWidth;
                    parentLeft = childRect.right + lp.rightMargin;
                } else if (lp.position == (GravityLayoutParams.POSITION_RIGHT)) {
                    // Right children stack right to left in child order, each ending before the
                    // previous child's left margin.
                    childRect.right = parentRight - lp.rightMargin;
                    childRect.left = childRect.right - childWidth;
                    parentRight = childRect.left - lp.leftMargin;
                } else {
                    // Every center child gets the same slot between the side zones, inset by its
                    // own margins, so center children can overlap.
                    childRect.left = workLeft + lp.leftMargin;
                    childRect.right = workRight - lp.rightMargin;
                }

                // Vertically each child's slot is the full padded height inset by its margins;
                // gravity picks where it sits inside.
                childRect.top = parentTop + lp.topMargin;
                childRect.bottom = parentBottom - lp.bottomMargin;

                // Gravity.apply fits the measured size into childRect per lp.gravity and writes
                // outRect; e.g. CENTER_VERTICAL with slot top 0, bottom 100 and height 40 yields
                // top 30.
                Gravity.apply(lp.gravity, childWidth, childHeight, childRect, outRect);
                child.layout(outRect.left, outRect.top, outRect.right, outRect.bottom);

            }
        }
    }

    /**
     * Returns a set of layout parameters with a width of
     * {@link android.view.ViewGroup.LayoutParams#MATCH_PARENT},
     * a height of {@link android.view.ViewGroup.LayoutParams#MATCH_PARENT}, and
     * a layout gravity of {@link Gravity#TOP} | {@link Gravity#START}.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    public GravityLayoutParams createLayoutParams(AttributeSet attrs) {
        return new GravityLayoutParams(getContext(), attrs);
    }

    protected GravityLayoutParams createDefaultLayoutParams() {
        // Children added without params fill the parent both ways and land in the center zone with
        // top-start gravity.
        return new GravityLayoutParams(GravityLayoutParams.MATCH_PARENT, GravityLayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converting keeps only width and height from the source; gravity and position take their
        // defaults.
        return new GravityLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes the framework convert foreign params through
        // generateLayoutParams(LayoutParams).
        return p instanceof GravityLayoutParams;
    }

    public static class GravityLayoutParams extends MarginLayoutParams {

        /**
         * position picks the zone: 0 center, 1 left, 2 right; any other value is treated as center
         * by both measure and layout.
         */
        public static int POSITION_CENTER = 0;
        public static int POSITION_LEFT = 1;
        public static int POSITION_RIGHT = 2;

        /**
         * By default a child sits at the top start of its slot.
         */
        public int gravity = Gravity.TOP | Gravity.START;

        public int position = POSITION_CENTER;

        public GravityLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomLayoutLP);
            // Index 0 of the CustomLayoutLP styleable is read as gravity and index 1 as position;
            // absent attributes keep the defaults above.
            gravity = array.getInt(0, gravity);

            position = array.getInt(1, position);
            array.recycle();
        }

        public GravityLayoutParams(ViewGroup.LayoutParams source) {
            super(source);

        }

        public GravityLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
