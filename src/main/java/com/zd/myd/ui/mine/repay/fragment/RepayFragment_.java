/*
 * Generated subclass of RepayFragment that inflates the fragment_repay layout when the parent
 * supplies no view, binds twelve view fields, wires three click listeners and then calls
 * saveState. During onCreate its own notifier is installed, so init_ registers this instance as
 * the listener; onViewCreated later fires that notifier, which runs onViewChanged. View lookups go
 * through contentView_, so findViewById returns null before onCreateView and after onDestroyView.
 * Instances come from loadArguments(), whose Builder attaches the argument bundle.
 */
package com.zd.myd.ui.mine.repay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RepayFragment_
    extends RepayFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only this fragment is registered on it, so notifyViewChanged reaches
     * onViewChanged here alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view for lookups; set in onCreateView and cleared in onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so registerOnViewChangedListener targets this instance's
        // notifier; the previous one is restored so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the parent means the layout comes from here; attachToRoot is false
        // because the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.zd.myd.R.layout.fragment_repay, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes findViewById return null while no view exists.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, so bound fields are ready only from this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh Builder; arguments set on it reach the fragment in build().
     */
    public static RepayFragment_.Builder loadArguments() {
        return new RepayFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup may return null if the id is absent from the layout; only the three
        // clickable views are null-checked below.
        timeLimitText = (TextView) finder.findViewById(com.zd.myd.R.id.loan_time);
        expireFeeText = (TextView) finder.findViewById(com.zd.myd.R.id.late_fees);
        leftImage = (ImageView) finder.findViewById(com.zd.myd.R.id.late_fees_help);
        loanPrincipalText = (TextView) finder.findViewById(com.zd.myd.R.id.loan_resouce);
        rightImage = (ImageView) finder.findViewById(com.zd.myd.R.id.overdue_fine_help);
        feeText = (TextView) finder.findViewById(com.zd.myd.R.id.service_fee);
        needRefundText = (TextView) finder.findViewById(com.zd.myd.R.id.need_repay_tv);
        loanCodeText = (TextView) finder.findViewById(com.zd.myd.R.id.loan_number_tv);
        feeWaiverText = (TextView) finder.findViewById(com.zd.myd.R.id.derate_fee);
        loanTimeText = (TextView) finder.findViewById(com.zd.myd.R.id.loan_date);
        lateFeesText = (TextView) finder.findViewById(com.zd.myd.R.id.overdue_fine);
        refundTimeText = (TextView) finder.findViewById(com.zd.myd.R.id.repay_date);
        View view_repay_sumbit_bt = finder.findViewById(com.zd.myd.R.id.repay_sumbit_bt);
        if (view_repay_sumbit_bt!= null) {
            view_repay_sumbit_bt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RepayFragment_.this.collectState();
                }

            }
            );
        }
        if (rightImage!= null) {
            rightImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RepayFragment_.this.applyState();
                }

            }
            );
        }
        if (leftImage!= null) {
            leftImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RepayFragment_.this.restoreState();
                }

            }
            );
        }
        // Runs last, after every field is bound and every listener set, so saveState sees the
        // finished views.
        saveState();
    }

    public static class Builder
        extends org.androidannotations.api.builder.FragmentBuilder<RepayFragment_.Builder, RepayFragment>
    {


        @Override
        public RepayFragment build() {
            // Arguments go on before the fragment is returned, so they are present by onCreate.
            RepayFragment_ fragment_ = new RepayFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
