/*
 * AndroidAnnotations subclass that wires BillDescription to its layout. onCreate installs its own
 * OnViewChangedNotifier, registers itself, runs the parent's onCreate, restores the previous
 * notifier and only then sets the content view. Each setContentView overload notifies listeners,
 * so onViewChanged looks up every view by id, attaches the protocol click handler and calls init.
 * The nested builder makes intents for this class and starts them from a context, a framework
 * fragment or a support fragment.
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

public final class BillDescription_ extends BillDescription
    implements HasViews, OnViewChangedListener {

    /**
     * A notifier owned by this instance, so view-change callbacks reach only the listener
     * registered during this activity's onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is put back after
        // super.onCreate so that later registrations elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after super.onCreate, so readParams has already read the extras when
        // onViewChanged calls init and the fetch starts.
        setContentView(R.layout.activity_bill_desc);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which at this point is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass call lets findViewById in onViewChanged see the newly
        // inflated views. All three overloads do this, so any way of setting content rebinds the
        // fields and runs init again.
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

    public static BillDescriptionBuilder builder(Context context) {
        return new BillDescriptionBuilder(context);
    }

    public static BillDescriptionBuilder builder(android.app.Fragment fragment) {
        return new BillDescriptionBuilder(fragment);
    }

    public static BillDescriptionBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new BillDescriptionBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For the back key, onBackPressed is called directly only on SDK levels below 5
                // and only on the first, non-repeated press. The event still goes on to the
                // superclass in every case.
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
        // Fields are assigned by resource id, so an id absent from the layout leaves its field
        // null.
        loanCoupon = ((TextView) hasViews.findViewById(R.id.loan_coupon));
        haveNoCardHint = ((TextView) hasViews.findViewById(R.id.have_no_card_hint));
        emptyView = ((RelativeLayout) hasViews.findViewById(R.id.empty_view));
        loanResource = ((TextView) hasViews.findViewById(R.id.loan_resouce));
        loanTimes = ((TextView) hasViews.findViewById(R.id.loan_times));
        receivingBank = ((TextView) hasViews.findViewById(R.id.receiving_bank));
        realNumTv = ((TextView) hasViews.findViewById(R.id.real_num_tv));
        nullBg = ((ImageView) hasViews.findViewById(R.id.null_bg));
        fee = ((TextView) hasViews.findViewById(R.id.fee));
        txtLoanSuccess = ((TextView) hasViews.findViewById(R.id.txt_loansuccess));
        viewProtocol = ((TextView) hasViews.findViewById(R.id.view_protocol));
        loanTimesLabel = ((TextView) hasViews.findViewById(R.id.loan_times_lable));
        billNum = ((TextView) hasViews.findViewById(R.id.bill_num));
        loanDate = ((TextView) hasViews.findViewById(R.id.loan_date));
        // The guard covers a layout without that id; a click calls openLoanProtocol.
        if (viewProtocol != null) {
            viewProtocol.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View view) {
                     openLoanProtocol();
                 }

            });
        }
        // init runs only after every field is bound, which is the ordering @AfterViews relies on.
        init();
    }

    /**
     * Builds intents that start {@link BillDescription_}.
     */
    public static class BillDescriptionBuilder extends ActivityIntentBuilder<BillDescriptionBuilder> {

        /**
         * At most one of these is set, by whichever constructor was used; startForResult checks
         * the support fragment first, then the framework fragment, then the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public BillDescriptionBuilder(Context context) {
            super(context, BillDescription_.class);
        }

        public BillDescriptionBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), BillDescription_.class);
            this.fragment = fragment;
        }

        public BillDescriptionBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BillDescription_.class);
            fragmentSupport = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting from a fragment sends the result back to that fragment. The options bundle
            // is passed only on JELLY_BEAN or later, where the overloads that accept it exist. A
            // context that is not an Activity cannot receive a result, so there the request code
            // is dropped and a plain start is used.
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
