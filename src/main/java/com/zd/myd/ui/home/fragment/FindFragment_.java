/*
 * Subclass of FindFragment that inflates fragment_find when the base returns no view, then calls
 * saveState once the view is created. onCreate registers this object with its own notifier, and
 * onViewCreated fires that notifier, which leads to onViewChanged. Instances are made through
 * builder().
 */
package com.zd.myd.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zd.myd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the layout and calls saveState once the view exists. Create instances
 * through builder().
 */
public final class FindFragment_
        extends FindFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view of the current view lifetime; it is cleared in onDestroyView, so findViewById
     * returns null between lifetimes.
     */
    private View rootView2;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while the callback is registered, then puts the
        // previous one back so other components are not affected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (rootView2 == null) ? null : rootView2.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when there is one and inflates the layout only as a fallback.
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView2 == null) {
            rootView2 = inflater.inflate(R.layout.fragment_find, container, false);
        }
        return rootView2;
    }

    @Override
    public void onDestroyView() {
        rootView2 = null;
        super.onDestroyView();
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super.onViewCreated has run, so the view hierarchy is in
        // place when saveState runs.
        injectionHelper.notifyViewChanged(this);
    }

    public static FindFragment_.FindFragmentBuilder builder() {
        return new FindFragment_.FindFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        saveState();
    }

    public static class FindFragmentBuilder extends FragmentBuilder {


        /**
         * Copies the arguments collected by the builder onto the new fragment.
         */
        public FindFragment build() {
            FindFragment_ findFragment_ = new FindFragment_();
            findFragment_.setArguments(args);
            return findFragment_;
        }

    }

}
