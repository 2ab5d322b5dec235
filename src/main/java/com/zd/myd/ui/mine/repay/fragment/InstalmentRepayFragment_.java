/*
 * Extends InstalmentRepayFragment to keep the inflated root view, answer findViewById from it, and
 * bind the fields once the view exists. onCreate makes its own notifier current long enough to
 * register itself. onViewCreated then has that notifier call onViewChanged, which assigns every
 * view field, wires the repay button to restoreState, and runs saveState. The root is cleared in
 * onDestroyView, so lookups return null until a view exists again. FragmentBuilder makes an
 * instance carrying the collected arguments.
 */
package com.zd.myd.ui.mine.repay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstalmentRepayFragment_ extends InstalmentRepayFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; null outside that span.
     */
    private View rootView7;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public View findViewById(int id) {
        // Before the view is created or after it is destroyed, every lookup returns null instead
        // of failing.
        if (rootView7 == null) {
            return null;
        }
        return rootView7.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView7 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView7 == null) {
            // Inflated from the fragment layout when the inherited call gives no view;
            // attachToRoot is false because the fragment manager adds the view to the container.
            rootView7 = inflater.inflate(R.layout.instalment_fragment_layout, container, false);
        }
        return rootView7;
    }

    @Override
    public void onDestroyView() {
        rootView7 = null;
        super.onDestroyView();
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the root view is in place when onViewChanged looks up the ids.
        helper.notifyViewChanged((HasViews) this);
    }

    public static InstalmentRepayFragment_.FragmentBuilder builder() {
        return new InstalmentRepayFragment_.FragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        billList = ((ListView) finder.findViewById(R.id.repay_bill_lv));
        periodsText = ((TextView) finder.findViewById(R.id.periods_tv));
        totalTipText = ((SpanTextView) finder.findViewById(R.id.total_tip_tv));
        loanNumberText = ((TextView) finder.findViewById(R.id.loan_number_tv));
        corpusText = ((TextView) finder.findViewById(R.id.corpus_tv));
        repayTipText = ((TextView) finder.findViewById(R.id.instalment_repay_tip_tv));
        repayButton = ((Button) finder.findViewById(R.id.repay_btn));
        serviceFeeText = ((TextView) finder.findViewById(R.id.service_fee_tv));
        // The button is wired only if the layout contains repay_btn.
        if (repayButton != null) {
            repayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InstalmentRepayFragment_.this.restoreState();
                }
            });
        }
        // Called last, once every field is assigned, because it reads arguments and writes to
        // these views.
        saveState();
    }

    public static class FragmentBuilder
            extends org.androidannotations.api.builder.FragmentBuilder {
        public InstalmentRepayFragment build() {
            InstalmentRepayFragment_ fragment_ = new InstalmentRepayFragment_();
            // The builder's collected arguments become the fragment's arguments, which
            // readArguments reads under the key "object".
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
