/*
 * A SeekBar whose padding is widened so the thumb is not clipped at the ends and is easier to
 * touch. Horizontal padding is 2 dp from the code-only constructor and 3 dp from the XML
 * constructors, converted to pixels, while top and bottom are 8 and 10 raw pixels. setPadding runs
 * after super, so it replaces any padding set in XML.
 */
package com.zd.myd.custome_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zd.myd.util.DensityUtils;

/**
 * 给seekbar扩宽上下左右,让按钮不会被卡住,方便触摸
 */
public class PaddedSeekBar extends SeekBar {
    public PaddedSeekBar(Context context) {
        super(context);
        setPadding(DensityUtils.dpToPx(context, 2.0F), 8, DensityUtils.dpToPx(context, 2.0F), 10);
    }

    public PaddedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(DensityUtils.dpToPx(context, 3.0F), 8, DensityUtils.dpToPx(context, 3.0F), 10);
    }

    public PaddedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(DensityUtils.dpToPx(context, 3.0F), 8, DensityUtils.dpToPx(context, 3.0F), 10);
    }

}
