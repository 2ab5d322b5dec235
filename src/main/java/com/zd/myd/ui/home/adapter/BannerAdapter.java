/*
 * Feeds a ViewPager a fixed list of views that repeat in a loop: it reports a near-endless page
 * count and maps each position onto the list modulo its size, so the same view objects are
 * detached and re-added as the user keeps paging.
 */
package com.zd.myd.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<View> pages = null;
    private Context context = null;

    public BannerAdapter(List<View> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is Integer.MAX_VALUE unless the list has exactly that many views, so the pager
        // can keep scrolling past the end; an empty list still reports MAX_VALUE.
        if(Integer.MAX_VALUE == pages.size())
            return pages.size();
        else
            return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Views are not removed here; instantiateItem detaches a view from its old parent when that
     * view is needed again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        if(pages.size()>0){
            // For example, with 3 views, position 7 maps to 7 % 3 = 1, the second view; an empty
            // list skips this block and returns null.
            v = pages.get(position % pages.size());
            if(v.getParent()!=null) {// 这里一定要移除一次，否则会报错
                ((ViewPager)v.getParent()).removeView(v);
            }
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ViewPager) container).addView(pages.get(position % pages.size()), 0);
        }
        return v;
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

}
