/*
 * A TextView that draws its content rotated clockwise by an angle from XML, around a pivot given
 * as fractions of its measured width and height. Only the drawing is rotated; the view's bounds
 * and touch area stay unrotated, so rotated text can be clipped.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zd.myd.R;

public class TiltTextview extends TextView {
    private int rotation;//顺时针旋转角度
    private float pivotXRatio;//设置旋转中心点
    private float pivotYRatio;

    public TiltTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources();
        float scale = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable
                    .TiltTextview);
            // Attributes are read by indexes 0, 1 and 2 of the TiltTextview styleable; unset ones
            // stay 0, which means no rotation, pivoting on the top-left corner.
            rotation = array.getInt(0, rotation);
            pivotXRatio = array.getFloat(1, pivotXRatio);
            pivotYRatio = array.getFloat(2, pivotYRatio);
            array.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated before super draws, so the text comes out rotated; e.g. width 200,
        // height 50 and both ratios 0.5 put the pivot at (100, 25).
        canvas.rotate(rotation, (int) (getMeasuredWidth() * pivotXRatio), (int) (getMeasuredHeight() * pivotYRatio));//旋转起始点的x,y坐标
        super.onDraw(canvas);
    }
}
