/*
 * A ScrollView measured with an effectively unbounded AT_MOST height, so its height follows its
 * child rather than the parent's limit.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 给ScrollView包裹子view_height时使用,把已经测量过的child与scrollView大小比较,如果child大于ScrollView,则正常滚动.小于则child显示紧凑. 
 */
public class WrapContentScrollView extends ScrollView {
    public WrapContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped entirely, including an EXACTLY size from a fixed
        // layout height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
