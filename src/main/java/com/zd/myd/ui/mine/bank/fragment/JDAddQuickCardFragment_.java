/*
 * Subclass of JDAddQuickCardFragment that binds its @ViewById fields, sends select-bank taps to
 * restoreState and submit taps to onSubmitClick, and then runs saveState. onCreate registers this
 * object with a per-instance notifier. onCreateView keeps the root, inflating fragment_addcards if
 * the inherited method returns none. onViewCreated fires the notifier so onViewChanged can look up
 * views on that root. Builder creates instances with arguments.
 */
package com.zd.myd.ui.mine.bank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JDAddQuickCardFragment_
        extends JDAddQuickCardFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view for findViewById; it is null before onCreateView and after onDestroyView.
     */
    private View rootView4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is current only during injection and super.onCreate, so
        // registration attaches here and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root, every lookup returns null, and the null checks in onViewChanged then skip
        // listener setup.
        if (rootView4 == null) {
            return null;
        }
        return rootView4.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView4 == null) {
            rootView4 = inflater.inflate(R.layout.fragment_addcards, container, false);
        }
        return rootView4;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so stale views are no longer found.
        rootView4 = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the superclass has seen the view, since lookups depend on rootView4.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static JDAddQuickCardFragment_.Builder builder() {
        return new JDAddQuickCardFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from ids; for example, cardCodeInput comes from R.id.card_code and
        // submitButton from R.id.register_sumbit_bt, which is also the id named in @Click on
        // onSubmitClick.
        errorTipText = (TextView) hasViews.findViewById(R.id.error_tip_tv);
        cardNameText = (TextView) hasViews.findViewById(R.id.card_name);
        cardOwnerText = (TextView) hasViews.findViewById(R.id.card_owner);
        selectBankLayout = (RelativeLayout) hasViews.findViewById(R.id.select_bank_rl);
        tipText = (SpanTextView) hasViews.findViewById(R.id.tip_tv);
        submitButton = (android.widget.Button) hasViews.findViewById(R.id.register_sumbit_bt);
        cardCodeInput = (ClearEditText) hasViews.findViewById(R.id.card_code);

        if (selectBankLayout != null) {
            selectBankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreState();
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }
            });
        }
        // Called last because saveState uses cardCodeInput, submitButton, cardNameText and tipText
        // without null checks.
        saveState();
    }

    public static class Builder
            extends FragmentBuilder {

        @Override
        public JDAddQuickCardFragment build() {
            // Always builds the subclass so that the binding runs, and attaches the arguments
            // collected by FragmentBuilder.
            JDAddQuickCardFragment_ fragment_ = new JDAddQuickCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
