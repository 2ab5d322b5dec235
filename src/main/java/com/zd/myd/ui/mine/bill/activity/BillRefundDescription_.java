/*
 * AndroidAnnotations subclass that binds BillRefundDescription to its layout and starts its
 * loading. During onCreate a private notifier is made current, this class registers with it and
 * the parent's onCreate runs, which reads the extras. The previous notifier is then restored and
 * the layout is set. Setting content triggers onViewChanged, which fills every view field by id
 * and then calls init. Unlike the loan screen, no click handlers are attached. The nested builder
 * starts this activity from a context or either kind of fragment.
 */
package com.zd.myd.ui.mine.bill.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BillRefundDescription_ extends BillRefundDescription
    implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance, so only the listener registered during this onCreate gets
     * view-change callbacks.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped out and kept, then restored after super.onCreate so this
        // activity's registration does not stay global.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_repaybill_desc);
    }

    private void init_(Bundle savedInstanceState) {
        // At this moment the current notifier is onViewChangedNotifier_, so this registration is
        // tied to this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the content is in place, so lookups in onViewChanged find
        // the inflated views and init runs once for each content change.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BillRefundDescriptionBuilder builder(Context context) {
        return new BillRefundDescriptionBuilder(context);
    }

    public static BillRefundDescriptionBuilder builder(android.app.Fragment fragment) {
        return new BillRefundDescriptionBuilder(fragment);
    }

    public static BillRefundDescriptionBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new BillRefundDescriptionBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key calls onBackPressed directly only below SDK level 5 and only on a
                // non-repeated press; the superclass still receives every key.
                if ((SdkVersionHelper.getSdkInt() < 5) && (keyEvent.getRepeatCount() == 0)) {
                    this.onBackPressed();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its resource id; a missing id leaves that field null.
        emptyView = ((RelativeLayout) hasViews.findViewById(R.id.empty_view));
        overdueFine = ((TextView) hasViews.findViewById(R.id.overdue_fine));
        loanId = ((TextView) hasViews.findViewById(R.id.loan_id));
        nullBg = ((ImageView) hasViews.findViewById(R.id.null_bg));
        loanTimeLabel = ((TextView) hasViews.findViewById(R.id.loan_time_lable));
        loanTime = ((TextView) hasViews.findViewById(R.id.loan_time));
        fee = ((TextView) hasViews.findViewById(R.id.fee));
        lateFees = ((TextView) hasViews.findViewById(R.id.late_fees));
        txtPaySuccess = ((TextView) hasViews.findViewById(R.id.txt_paysuccess));
        loanResource = ((TextView) hasViews.findViewById(R.id.loan_resouce));
        derateFee = ((TextView) hasViews.findViewById(R.id.derate_fee));
        repayDate = ((TextView) hasViews.findViewById(R.id.repay_date));
        loanDate = ((TextView) hasViews.findViewById(R.id.loan_date));
        haveNoCardHint = ((TextView) hasViews.findViewById(R.id.have_no_card_hint));
        repayBillLoanDate = ((RelativeLayout) hasViews.findViewById(R.id.repaybill_loan_date));
        loanRepayTimeLimit = ((TextView) hasViews.findViewById(R.id.loan_repay_timeLimit));
        needRepayTv = ((TextView) hasViews.findViewById(R.id.need_repay_tv));
        repayType = ((TextView) hasViews.findViewById(R.id.repay_type));
        repayBank = ((TextView) hasViews.findViewById(R.id.repay_bank));
        // Called last, so fetchRefundBill and later fillDetail find every view already bound.
        init();
    }

    /**
     * Builds intents that start {@link BillRefundDescription_}.
     */
    public static class BillRefundDescriptionBuilder extends ActivityIntentBuilder<BillRefundDescriptionBuilder> {

        /**
         * Only the field matching the constructor used is set; startForResult tries the support
         * fragment, then the framework fragment, then the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public BillRefundDescriptionBuilder(Context context) {
            super(context, BillRefundDescription_.class);
        }

        public BillRefundDescriptionBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), BillRefundDescription_.class);
            this.fragment = fragment;
        }

        public BillRefundDescriptionBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BillRefundDescription_.class);
            fragmentSupport = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragment starts send the result back to that fragment. lastOptions is passed only on
            // JELLY_BEAN or later, where those overloads exist.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context goes through ActivityCompat. Any other context cannot
                    // receive a result, so the request code is ignored and a plain start is used.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
