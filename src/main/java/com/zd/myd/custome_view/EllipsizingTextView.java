package com.zd.myd.custome_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that ellipsizes across several lines: with maxLines set, text that does not fit ends
 * in an ellipsis on the last allowed line.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param mode a TextUtils.TruncateAt ordinal: 0 start, 1 middle, 2 end, 3 marquee; anything
     *             else turns ellipsizing off. Only end is drawn on more than one line; the others
     *             apply to single-line text.
     */
    public void setMultilineEllipsizeMode(int mode) {
        switch (mode) {
            case 0:
                setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 1:
                setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 2:
                setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 3:
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
            default:
                setEllipsize(null);
                break;
        }
    }
}
