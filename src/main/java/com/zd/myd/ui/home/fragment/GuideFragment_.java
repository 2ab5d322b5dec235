/*
 * Subclass of GuideFragment that inflates activity_guide when the base returns no view. Once the
 * view exists, it looks up viewPager by the guide_vp id and skipView by the skip_iv id, then runs
 * saveState. The notifier set up in onCreate is fired from onViewCreated, and that triggers the
 * binding. Instances are made through builder().
 */
package com.zd.myd.ui.home.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zd.myd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates activity_guide, binds viewPager and skipView, then runs saveState. Create
 * it with builder().
 */
public final class GuideFragment_
        extends GuideFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view for findViewById; it is null before onCreateView and after onDestroyView, so
     * lookups made then return null.
     */
    private View rootView3;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only while registerCallbacks runs, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (rootView3 == null) ? null : rootView3.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base createView returns null here, so in practice the fallback inflation supplies
        // the view.
        rootView3 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView3 == null) {
            rootView3 = inflater.inflate(R.layout.activity_guide, container, false);
        }
        return rootView3;
    }

    @Override
    public void onDestroyView() {
        rootView3 = null;
        super.onDestroyView();
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier after super.onViewCreated, so binding happens once the hierarchy is
        // in place.
        injectionHelper.notifyViewChanged(this);
    }

    public static GuideFragment_.GuideFragmentBuilder builder() {
        return new GuideFragment_.GuideFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned by id before saveState runs, because saveState dereferences both of
        // them directly.
        viewPager = ((ViewPager) hasViews.findViewById(R.id.guide_vp));
        skipView = ((ImageView) hasViews.findViewById(R.id.skip_iv));
        saveState();
    }

    public static class GuideFragmentBuilder extends FragmentBuilder {


        /**
         * Copies the arguments gathered by the builder onto the new fragment.
         */
        public GuideFragment build() {
            GuideFragment_ guideFragment_ = new GuideFragment_();
            guideFragment_.setArguments(args);
            return guideFragment_;
        }

    }

}
