/*
 * Binds CreditUpgradeFragment's views and click handlers at runtime and builds instances with
 * their arguments. onCreate registers this object with a private OnViewChangedNotifier, and
 * onCreateView keeps the layout in contentView_. onViewCreated then fires the notifier, and
 * onViewChanged looks up each view by id, attaches click listeners that call the parent's handler
 * methods, and finally runs saveState. findViewById answers from contentView_, which onDestroyView
 * clears.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditUpgradeFragment_
    extends CreditUpgradeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, and then
     * findViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only while init_ and super.onCreate run, so
        // registration lands on it, then restores the previous notifier.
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
        // Uses the parent's view if it supplies one; otherwise inflates the layout without
        // attaching it, so the fragment framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_credit_upgrade, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, because onViewChanged reads views through
        // findViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreditUpgradeFragmentBuilder builder() {
        return new CreditUpgradeFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks the id, so each listener below is attached only
        // to a view that was found.
        creditRl = ((RelativeLayout) hasViews.findViewById(R.id.credit_rl));
        taobaoBtn = ((TextView) hasViews.findViewById(R.id.taobao_btn));
        zhimaBtn = ((TextView) hasViews.findViewById(R.id.zhima_btn));
        zhimaRl = ((RelativeLayout) hasViews.findViewById(R.id.zhima_rl));
        jdBtn = ((TextView) hasViews.findViewById(R.id.jingdong_btn));
        creditCardBtn = ((TextView) hasViews.findViewById(R.id.credit_card_btn));
        submitBtn = ((Button) hasViews.findViewById(R.id.register_sumbit_bt));
        creditCardLabel = ((TextView) hasViews.findViewById(R.id.credit_card_lable));
        // creditCardBtn starts card binding through applyState.
        if (creditCardBtn!= null) {
            creditCardBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreditUpgradeFragment_.this.applyState();
                }

            }
            );
        }
        // zhimaBtn starts the zhima chain through restoreState, which calls requestZmxyAuth.
        if (zhimaBtn!= null) {
            zhimaBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreditUpgradeFragment_.this.restoreState();
                }

            }
            );
        }
        // submitBtn routes on through openFragmentRoute.
        if (submitBtn!= null) {
            submitBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreditUpgradeFragment_.this.openFragmentRoute();
                }

            }
            );
        }
        if (taobaoBtn!= null) {
            taobaoBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreditUpgradeFragment_.this.collectState();
                }

            }
            );
        }
        if (jdBtn!= null) {
            jdBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreditUpgradeFragment_.this.openJdAuth();
                }

            }
            );
        }
        // Runs last so saveState sees every bound field. It reads getArguments, so the fragment
        // needs arguments, which the builder supplies.
        saveState();
    }

    public static class CreditUpgradeFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public CreditUpgradeFragment build() {
            // Instantiates this subclass rather than CreditUpgradeFragment, so the binding above
            // runs, and attaches the builder's args for saveState to read its type from.
            CreditUpgradeFragment_ fragment_ = new CreditUpgradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
