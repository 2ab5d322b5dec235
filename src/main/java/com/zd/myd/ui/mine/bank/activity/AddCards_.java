/*
 * Adds runtime view binding and click wiring to AddCards, and offers an intent builder for
 * launching it. onCreate installs this activity's own view notifier around super.onCreate, so that
 * the listener registered in injectExtras attaches to it. setContentView with the layout then
 * fires notifyViewChanged, which calls onViewChanged. That method looks up each annotated view by
 * id, attaches the bank-row and submit clicks, and finally calls initViews. This order means
 * AddCards.onCreate runs before any view field is set, and initViews runs only after all of them
 * are.
 */
package com.zd.myd.ui.mine.bank.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCards_ extends AddCards implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the registration done in injectExtras goes to this
        // activity's notifier. The previous notifier is restored straight after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, and this call is what triggers view binding
        // and initViews.
        setContentView(R.layout.activity_addcards);
    }

    private void injectExtras(Bundle extras_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content again would rebind the
        // views and run initViews a second time.
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    /**
     * These factories return a builder aimed at AddCards_. The fragment variants keep the fragment
     * so that results can go back to it.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, the first press of key code 4 (back) is routed to onBackPressed
        // before the normal key handling runs.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.errorTipView = (TextView) finder.findViewById(R.id.error_tip_tv);
        this.draftView = finder.findViewById(R.id.caodanView);
        this.idCardView = (TextView) finder.findViewById(R.id.sfz);
        this.cardOwnerView = (TextView) finder.findViewById(R.id.card_owner);
        this.agreementCheckBox = (CheckBox) finder.findViewById(R.id.agreement_cb);
        this.cardNameView = (TextView) finder.findViewById(R.id.card_name);
        this.submitButton = (Button) finder.findViewById(R.id.register_sumbit_bt);
        this.cardCodeInput = (ClearEditText) finder.findViewById(R.id.card_code);
        this.agreementTextView = (SpanTextView) finder.findViewById(R.id.agreement_tv);
        this.tipTextView = (SpanTextView) finder.findViewById(R.id.tip_tv);
        this.phoneCodeInput = (ClearEditText) finder.findViewById(R.id.phone_code);
        // Clicks are attached only to views that exist in the layout. The bank row opens the
        // picker, and the submit button runs bindCard.
        View selectBankView = finder.findViewById(R.id.select_bank_rl);
        if (selectBankView != null) {
            selectBankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCards_.this.showBankPicker();
                }
            });
        }
        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCards_.this.bindCard();
                }
            });
        }
        // This runs last, because initViews reads views that are assigned above.
        initViews();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<AddCards_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AddCards_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddCards_.class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AddCards_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context,
                        this.intent, requestCode, this.lastOptions);
            } else if (Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }
        }
    }
}
