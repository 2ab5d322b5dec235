/*
 * A ViewPager whose height comes from the aspect ratio of its background bitmap scaled to the
 * offered width, unless the parent fixes the height exactly. A child with a larger fixed layout
 * height raises it. The background must be a BitmapDrawable, since onMeasure casts it to one.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Viewpager父view的宽度match_parent,高度自适应.(宽度或高度的意思是由于锁定宽高比,所有的page的宽高都一样,高度直接由背景初始宽高算出来)
 */
public class WrapContentHeightViewPager extends NoScrollViewPager {
    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * rewrite this to support wrap_content
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        Bitmap bmp = ((BitmapDrawable) this.getBackground()).getBitmap();
        int rawHeight = bmp.getHeight();
        int rawWidth = bmp.getWidth();
        // E.g. a 750x300 bitmap at width 1080 gives 300 * 1080 / 750 = 432 px; a zero bitmap width
        // or zero offered width keeps the raw height.
        int childHeight = rawHeight;
        if (bmp.getWidth() != 0 && widthSize > 0) {
            childHeight = rawHeight * widthSize / rawWidth;
        }
        for (int i = 0, len = getChildCount(); i < len; ++i) {
            View childView = getChildAt(i);
            int h = 0;
            // A child with a fixed layout height above that wins; MATCH_PARENT and WRAP_CONTENT
            // are negative, so they never do.
            if (childView.getLayoutParams() != null) {
                h = childView.getLayoutParams().height;
            }
            if (h > childHeight) {
                childHeight = h;
            }
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            default:
                heightSize = childHeight;
        }
        // The chosen height goes to super as EXACTLY, so every page gets that height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }
}
