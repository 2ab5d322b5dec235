/*
 * Adapts a fixed list of views for a ViewPager with one page per view and no wraparound. Each
 * page's view is added when the page is created and removed when it is destroyed, and the pager's
 * state is not saved or restored.
 */
package com.zd.myd.ui.home.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zd.myd.util.PhoneUtils;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private List<View> pages = null;
    private Context context = null;

    public GuideAdapter(List<View> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        v = pages.get(position);
        // Layout params the view already has are kept; only a view with none gets full width and
        // content height.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        DisplayMetrics displayMetrics = PhoneUtils.getDisplayMetrics(context);
        int windowWidth = displayMetrics.widthPixels;
        if (v != null && params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        container.addView(v);
        return v;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null, together with the empty restoreState, means nothing about the pages is kept
     * across a state save.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
