/*
 * Gives a ViewPager one page per supplied view, adding the view when its page is created and
 * removing it when the page is destroyed. The view itself serves as the page key, so
 * isViewFromObject is an identity check.
 */
package com.zd.myd.ui.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LoanTypePagerAdapter extends PagerAdapter {
    private List<View>pages;
    public LoanTypePagerAdapter(List<View> pages) {
        super();
        this.pages = pages;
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
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the same view it adds, which is what isViewFromObject compares against later.
        container.addView(pages.get(position), 0);
        return pages.get(position);
    }
}
