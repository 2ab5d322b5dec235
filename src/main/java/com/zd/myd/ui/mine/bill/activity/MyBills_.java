/*
 * Extends MyBills to bind its views and click handlers and to provide an intent builder for
 * starting the screen. onCreate makes this instance's OnViewChangedNotifier current while
 * super.onCreate runs and registers the activity on it. It then calls setContentView, whose
 * overrides notify the listener. onViewChanged then looks up each view by id, attaches the retry
 * and item-click listeners, and finally calls initViews. IntentBuilder chooses how to launch based
 * on whether it was built from a support fragment, a framework fragment or a plain context.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.model.BillItemBean;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBills_
    extends MyBills
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance. Only listeners registered while it is the current notifier receive
     * its view-changed calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration below lands on it, then restores
        // the previous one after super.onCreate. Registration must happen before setContentView,
        // or onViewChanged never runs and every view field stays null.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerInjectionListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the title setup in MyBills.onCreate finishes before the
        // views are bound and initViews runs.
        setContentView(R.layout.activity_bills);
    }

    private void registerInjectionListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies after the layout is set. A second setContentView call therefore
        // rebinds the fields and runs initViews again, creating a new adapter and starting a new
        // load.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static MyBills_.IntentBuilder intentFor(Context context) {
        return new MyBills_.IntentBuilder(context);
    }

    public static MyBills_.IntentBuilder intentFor(Fragment fragment) {
        return new MyBills_.IntentBuilder(fragment);
    }

    public static MyBills_.IntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new MyBills_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5 is a first, non-repeated back press sent to onBackPressed. On newer
        // systems the event goes straight to normal handling.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view missing from the layout leaves its field null. The null checks below then skip
        // attaching its listener.
        this.emptyImage = ((ImageView) finder.findViewById(R.id.null_bg));
        this.retryButton = ((Button) finder.findViewById(R.id.retry_bt));
        this.operationButton = ((Button) finder.findViewById(R.id.operation_bt));
        this.emptyView = ((RelativeLayout) finder.findViewById(R.id.empty_view));
        this.hintText = ((TextView) finder.findViewById(R.id.have_no_card_hint));
        this.billsListView = ((PullToRefreshListView) finder.findViewById(R.id.bills));
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((MyBills_) (MyBills_.this)).reload();
                }

            });
        }
        if (billsListView!= null) {
            billsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MyBills_) (MyBills_.this)).openBillDetail(((BillItemBean)((AdapterView) parent).getAdapter().getItem(position)));
                }

            });
        }
        // Runs last, so every field above is assigned before list setup and the first load begin.
        this.initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<MyBills_.IntentBuilder>
    {

        /**
         * Each constructor sets at most one of these two fields. Together they decide the launch
         * path in startForResult.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyBills_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MyBills_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyBills_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is tried first, then a framework fragment, which passes options
            // only on API 16+. An Activity context goes through ActivityCompat with options. Any
            // other context starts the screen without a request code, so no result comes back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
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
