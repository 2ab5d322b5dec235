/*
 * Adapts a fixed list of views for a ViewPager, with one page per view and no wraparound. Views
 * are not removed when pages are destroyed, and each view is detached from its old parent before
 * it is added again.
 */
package com.zd.myd.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends PagerAdapter {

    private List<View> pages = new ArrayList<View>();
    private Context context;

    public BaseAdapter(List<View> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The count equals the list size, so an empty list gives no pages and the modulo below
        // never wraps for valid positions.
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        if(pages.size()>0){
            v = pages.get(position % pages.size());
            if(v.getParent()!=null) {// 这里一定要移除一次，否则会报错
                ((ViewPager)v.getParent()).removeView(v);
            }
            // Every page is set to full width and content height, replacing any layout params the
            // view already had.
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ViewPager) container).addView(pages.get(position % pages.size()), 0);
        }
        return v;
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

}
