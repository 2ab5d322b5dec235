/*
 * Subclass that binds InvalidCouponActivity's views and builds intents that launch it. onCreate
 * installs its own OnViewChangedNotifier around super.onCreate and registers this activity on it.
 * setContentView then inflates the layout and fires the notifier, which runs onViewChanged.
 * onViewChanged assigns the four @ViewById fields and calls initView last, because initView uses
 * them. The static intentBuilder methods return an InvalidCouponActivityBuilder aimed at this
 * class, for a context, a platform fragment or a support fragment.
 */
package com.zd.myd.ui.mine.coupon.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvalidCouponActivity_
    extends InvalidCouponActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. Each setContentView overload fires it after the content
     * changes.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept and restored after super.onCreate, so the registration in
        // initInjector reaches only this activity's notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Inflating here leads through onViewChanged to initView, which then sends the first
        // request.
        setContentView(R.layout.activity_invalidcoupon);
    }

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(((HasViews) this));
    }

    /**
     * Builder whose intent targets InvalidCouponActivity_, the class that performs the binding.
     */
    public static InvalidCouponActivity_.InvalidCouponActivityBuilder intentBuilder(Context context) {
        return new InvalidCouponActivity_.InvalidCouponActivityBuilder(context);
    }

    public static InvalidCouponActivity_.InvalidCouponActivityBuilder intentBuilder(android.app.Fragment fragment) {
        return new InvalidCouponActivity_.InvalidCouponActivityBuilder(fragment);
    }

    public static InvalidCouponActivity_.InvalidCouponActivityBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new InvalidCouponActivity_.InvalidCouponActivityBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, an unrepeated press of key code 4 (KEYCODE_BACK) is passed to
        // onBackPressed before the normal key handling runs.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Binds only the buttons and empty-state views. emptyView, the data area and the list are
        // looked up inside initView itself, which runs after these assignments.
        operationButton = ((Button) finder.findViewById(R.id.operation_bt));
        emptyHintText = ((TextView) finder.findViewById(R.id.have_no_card_hint));
        emptyImage = ((ImageView) finder.findViewById(R.id.null_bg));
        retryButton = ((Button) finder.findViewById(R.id.retry_bt));
        initView();
    }

    /**
     * Records the fragment it was created from, so that startForResult can send the result back to
     * that fragment.
     */
    public static class InvalidCouponActivityBuilder
        extends ActivityIntentBuilder<InvalidCouponActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public InvalidCouponActivityBuilder(Context context) {
            super(context, InvalidCouponActivity_.class);
        }

        public InvalidCouponActivityBuilder(Fragment fragment) {
            // The fragment's activity serves as the intent's context.
            super(fragment.getActivity(), InvalidCouponActivity_.class);
            this.fragment = fragment;
        }

        public InvalidCouponActivityBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), InvalidCouponActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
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
