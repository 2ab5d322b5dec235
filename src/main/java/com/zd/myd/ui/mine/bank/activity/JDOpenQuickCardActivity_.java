/*
 * Binds the quick-card opening screen's views onto the fields of JDOpenQuickCardActivity and
 * routes widget events to that class's handlers. onCreate installs a private OnViewChangedNotifier
 * while the parent's onCreate runs, and then sets the layout. Every setContentView override fires
 * that notifier, which calls onViewChanged. onViewChanged looks up the views, attaches click,
 * focus and text listeners, and finally calls initView. The nested IntentBuilder starts this
 * screen from a Context, a platform Fragment or a support Fragment.
 */
package com.zd.myd.ui.mine.bank.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JDOpenQuickCardActivity_
    extends JDOpenQuickCardActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier this activity registers with; onViewChanged runs only when one of the
     * setContentView overrides below triggers it.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    /**
     * The static register call attaches this activity to whichever notifier is current at that
     * moment, so it must run while annotationHelper is installed.
     */
    private void initAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swapping in this instance's notifier before super.onCreate makes the registration land
        // on it. The previous notifier is restored afterwards so later registrations elsewhere do
        // not reach this one. The layout is set last, so views are bound only after the parent's
        // setup has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_open_quickcard_jd);
    }

    /**
     * Each setContentView variant notifies after the content is replaced, so a later layout change
     * rebinds every field and re-adds the listeners on the new views.
     */
    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    /**
     * Each overload records the launch source that startForResult later chooses between.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // On platform levels below 5, a non-repeated press of key code 4 (back) is routed to
        // onBackPressed; the event still goes on to the parent handler either way.
        if (SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the listeners below are
        // attached only to views that were found.
        errorView = (TextView)hasViews.findViewById(R.id.phone_tip_tv);
        sendCodeView = (TextView)hasViews.findViewById(R.id.register_send_code_tv);
        bankIconView = (NetworkImageView)hasViews.findViewById(R.id.bank_ico);
        agreementView = (SpanTextView)hasViews.findViewById(R.id.agreement_tv);
        cardTypeView = (TextView)hasViews.findViewById(R.id.card_type);
        ownerNameView = (TextView)hasViews.findViewById(R.id.card_owner);
        cardNameView = (TextView)hasViews.findViewById(R.id.bank_name);
        cardNumberView = (TextView)hasViews.findViewById(R.id.card_code);
        verifyCodeEdit = (ClearEditText)hasViews.findViewById(R.id.register_code_et);
        agreeCheckBox = (CheckBox)hasViews.findViewById(R.id.register_agreement_cb);
        submitButton = (Button)hasViews.findViewById(R.id.register_sumbit_bt);
        agencyView = (TextView)hasViews.findViewById(R.id.default_pay);
        cardLayout = (RelativeLayout)hasViews.findViewById(R.id.card_info);
        payTypeView = (TextView)hasViews.findViewById(R.id.default_pay2);
        limitView = (TextView)hasViews.findViewById(R.id.limit_money_tv);
        phoneEdit = (ClearEditText)hasViews.findViewById(R.id.phone_code);
        if (sendCodeView != null) {
            sendCodeView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    onSignClicked();
                }
            }

            );
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    onPayClicked();
                }
            }

            );
        }
        if (phoneEdit != null) {
            phoneEdit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

                public void onFocusChange(View view, boolean flag) {
                    onPhoneFocusChanged(flag);
                }
            }

            );
        }
        // The verification code field is looked up again as a TextView to attach a watcher. Only
        // afterTextChanged forwards the edited text; the other two callbacks do nothing.
        TextView textview = (TextView)hasViews.findViewById(R.id.register_code_et);
        if (textview != null) {
            textview.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                    onVerifyCodeTextChanged(editable);
                }

                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                }
            }

            );
        }
        // Same pattern for the phone field, whose focus listener was already attached above.
        TextView textview1 = (TextView)hasViews.findViewById(R.id.phone_code);
        if (textview1 != null) {
            textview1.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                    onPhoneTextChanged(editable);
                }

                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                }
            }

            );
        }
        // initView runs after every field and listener is set, so it can rely on them; it runs
        // again on each later setContentView.
        initView();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Launch precedence is support fragment, then platform fragment, then an Activity context,
         * so the result returns to the fragment that asked when one was given.
         */
        @Override
        public void startForResult(int i) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, i);
                return;
            } else
            if (fragment != null) {
                // The fragment overload that takes an options bundle exists from API 16, so older
                // levels drop lastOptions.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, i, lastOptions);
                    return;
                } else {
                    fragment.startActivityForResult(intent, i);
                    return;
                }
            }
            // For an Activity caller, ActivityCompat passes the options bundle where the platform
            // level supports it.
            if ((context instanceof Activity)) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
                return;
            }
            // A plain Context cannot receive a result, so the request code is ignored and the
            // activity is simply started.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, lastOptions);
                return;
            } else {
                context.startActivity(intent);
                return;
            }
        }

        public IntentBuilder(Context context) {
            super(context, JDOpenQuickCardActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment1) {
            // The fragment must already be attached so that getActivity supplies the context. The
            // fragment is kept so startForResult launches through it.
            super(fragment1.getActivity(), JDOpenQuickCardActivity_.class);
            fragment = fragment1;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment1) {
            super(fragment1.getActivity(), JDOpenQuickCardActivity_.class);
            supportFragment = fragment1;
        }
    }

}
