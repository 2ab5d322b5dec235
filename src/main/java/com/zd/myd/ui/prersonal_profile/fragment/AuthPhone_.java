/*
 * Binds AuthPhone's views and click handlers. onCreate installs its own OnViewChangedNotifier
 * while init_ registers this fragment as the listener, then restores the previous notifier.
 * onCreateView keeps the root view and inflates activity_auth_phone when the superclass returns
 * none. onViewCreated fires the notifier, which calls onViewChanged to look up each view, attach
 * listeners and then run saveState and restoreState.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthPhone_ extends AuthPhone implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById searches only this view and
     * returns null outside that window.
     */
    private View rootView11;
    private final OnViewChangedNotifier eventHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in eventHelper makes the registration inside init_ land on this fragment's own
        // notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(eventHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return rootView11 == null ? null : rootView11.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView11 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView11 == null) {
            rootView11 = inflater.inflate(R.layout.activity_auth_phone, container, false);
        }
        return rootView11;
    }

    @Override
    public void onDestroyView() {
        rootView11 = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here, after onCreateView has stored rootView11, lets onViewChanged
        // find the inflated views.
        eventHelper.notifyViewChanged(this);
    }

    public static AuthPhoneBuilder builder() {
        return new AuthPhoneBuilder();
    }

    /**
     * Arguments placed in the builder's args reach the fragment, where saveState looks for the
     * "from" key.
     */
    public static class AuthPhoneBuilder extends FragmentBuilder {

        public AuthPhone build() {
            AuthPhone_ fragment_ = new AuthPhone_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the root view; the listeners below are attached only
        // when their view was found.
        sendCodeTv = ((TextView) hasViews.findViewById(R.id.register_send_code_tv));
        passwordEt = ((ClearEditText) hasViews.findViewById(R.id.phone_auth_password));
        tipTv = ((SpanTextView) hasViews.findViewById(R.id.tip_tv));
        verificationLayout = ((LinearLayout) hasViews.findViewById(R.id.verification_ll));
        forgetPasswordTv = ((TextView) hasViews.findViewById(R.id.forget_password));
        codeEt = ((ClearEditText) hasViews.findViewById(R.id.register_code_et));
        phoneNumTv = ((TextView) hasViews.findViewById(R.id.phone_auth_num));
        moreInfoTv = ((TextView) hasViews.findViewById(R.id.more_info_tv));
        commitBtn = ((Button) hasViews.findViewById(R.id.commit_btn));
        moreInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.more_info_ll));

        if (commitBtn != null) {
            commitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthPhone_.this.onCommit();
                }
            });
        }

        if (forgetPasswordTv != null) {
            forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthPhone_.this.openResetPassword();
                }
            });
        }

        if (moreInfoLayout != null) {
            moreInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthPhone_.this.collectState();
                }
            });
        }
        // Both calls need the bound views. saveState adjusts the labels and visibility, then
        // restoreState creates the countdown and the text watchers.
        saveState();
        restoreState();
    }
}
