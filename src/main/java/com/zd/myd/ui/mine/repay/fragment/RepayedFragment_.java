/*
 * Generated subclass of RepayedFragment that inflates fragment_repay_success when the parent
 * returns no view, binds its five view fields, links the result button to applyState and then
 * calls saveState. A per-instance notifier is installed only for the span of onCreate so init_
 * registers this fragment on it, and onViewCreated fires it to run the binding.
 */
package com.zd.myd.ui.mine.repay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds RepayedFragment's fields and the button click. Instances come from
 * the static builder().
 */
public final class RepayedFragment_
    extends RepayedFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Only this fragment is registered on it, so onViewChanged runs once per notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; every view lookup goes through it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after the parent's onCreate, so only init_ sees this
        // one.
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
        // The parent's createView returns null, so this branch supplies the layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.zd.myd.R.layout.fragment_repay_success, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent runs, so lookups made during teardown return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so bindings happen once the view is attached to
        // the fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static factory for Builder.
     */
    public static RepayedFragment_.Builder builder() {
        return new RepayedFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        tipText = (TextView) finder.findViewById(com.zd.myd.R.id.refund_result2);
        resultText = (TextView) finder.findViewById(com.zd.myd.R.id.refund_result);
        resultIcon = (ImageView) finder.findViewById(com.zd.myd.R.id.result_icon);
        // The button shares its id with the submit button in the repay screen's layout.
        repayButton = (Button) finder.findViewById(com.zd.myd.R.id.repay_sumbit_bt);
        amountText = (TextView) finder.findViewById(com.zd.myd.R.id.refund_num);
        if (repayButton!= null) {
            repayButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RepayedFragment_.this.applyState();
                }

            }
            );
        }
        // saveState reads arguments and fills texts, so it must follow the field assignments
        // above.
        saveState();
    }

    public static class Builder
        extends org.androidannotations.api.builder.FragmentBuilder<RepayedFragment_.Builder, RepayedFragment>
    {


        @Override
        public RepayedFragment build() {
            // Arguments are attached here, so readArguments finds the "object" bean when saveState
            // runs.
            RepayedFragment_ fragment_ = new RepayedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
