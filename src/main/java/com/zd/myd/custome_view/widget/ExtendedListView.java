/*
 * All three constructors forward unchanged to ListView, so the class adds no behaviour of its own
 * and can be inflated from XML like any ListView.
 */
package com.zd.myd.custome_view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Base list of the pull layouts' inner list.
 */
public class ExtendedListView extends ListView {

    public ExtendedListView(Context context) {
        super(context);
    }

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
