package com.zd.myd.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zd.myd.R;

import org.androidannotations.api.a.d;
import org.androidannotations.api.f.b_2;

/**
 * Subclass that inflates the layout and calls saveState once the view exists. Create instances
 * through restoreState().
 */
public final class FindFragment_
        extends FindFragment
        implements org.androidannotations.api.f.a_2, b_2 {

    private View rootView2;
    private final org.androidannotations.api.f.c injectionHelper = new org.androidannotations.api.f.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back to c.a after super.onCreate, so registerCallbacks must
        // stay between the two calls.
        org.androidannotations.api.f.c previousNotifier =
                org.androidannotations.api.f.c.a(injectionHelper);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.f.c.a(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (rootView2 == null) ? null : rootView2.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_find itself only when the superclass returns no view.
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
        org.androidannotations.api.f.c.a((b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.a((org.androidannotations.api.f.a_2) this);
    }

    public static FindFragment_.FindFragmentBuilder restoreState() {
        return new FindFragment_.FindFragmentBuilder();
    }

    @Override
    public void a(org.androidannotations.api.f.a_2 hasViews) {
        // Calls saveState, which switches to the list state.
        saveState();
    }

    public static class FindFragmentBuilder extends d {

        @Override
        public Object b() {
            return build();
        }

        public FindFragment build() {
            FindFragment_ findFragment_ = new FindFragment_();
            findFragment_.setArguments(a);
            return findFragment_;
        }

    }

}
