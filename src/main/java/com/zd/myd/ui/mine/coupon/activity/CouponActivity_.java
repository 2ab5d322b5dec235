/*
 * Subclass that binds CouponActivity's views and builds intents that launch it. onCreate installs
 * its own OnViewChangedNotifier around super.onCreate, so that registering this activity as a
 * listener targets that notifier. setContentView then inflates the layout and notifies it, which
 * runs onViewChanged. onViewChanged assigns the view fields by id and calls initView last, because
 * initView uses every one of them. The static intentBuilder methods return a CouponActivityBuilder
 * aimed at this class, starting from a context, a platform fragment or a support fragment.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponActivity_
    extends CouponActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. Every setContentView overload fires it, so the views are
     * bound again whenever the content changes.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces. That one is restored after
        // super.onCreate, so the registration made in initInjector lands only on this activity's
        // notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Inflating here fires notifyViewChanged, which reaches onViewChanged and then initView.
        // This only works because registration happened first.
        setContentView(R.layout.activity_coupon);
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
     * Builder whose intent targets CouponActivity_, so callers get the view binding described
     * above.
     */
    public static CouponActivity_.CouponActivityBuilder intentBuilder(Context context) {
        return new CouponActivity_.CouponActivityBuilder(context);
    }

    public static CouponActivity_.CouponActivityBuilder intentBuilder(android.app.Fragment fragment) {
        return new CouponActivity_.CouponActivityBuilder(fragment);
    }

    public static CouponActivity_.CouponActivityBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new CouponActivity_.CouponActivityBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, an unrepeated press of key code 4 (KEYCODE_BACK) is routed to
        // onBackPressed. This keeps the picker's empty-result handling on those levels too.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // emptyView is bound here so that initView can find the operation button inside it.
        // initView is called only after every field is set.
        retryButton = ((Button) finder.findViewById(R.id.retry_bt));
        invalidCouponArrow = ((ImageView) finder.findViewById(R.id.coupon_invalid_arrow));
        emptyView = ((RelativeLayout) finder.findViewById(R.id.empty_view));
        emptyImage = ((ImageView) finder.findViewById(R.id.null_bg));
        invalidCouponText = ((TextView) finder.findViewById(R.id.coupon_invalid_txt));
        invalidCouponLayout = ((LinearLayout) finder.findViewById(R.id.linear_coupon_invalid));
        emptyHintText = ((TextView) finder.findViewById(R.id.have_no_card_hint));
        initView();
    }

    /**
     * Keeps the fragment it was created from, so that startForResult can deliver the result to
     * that fragment rather than to its activity.
     */
    public static class CouponActivityBuilder
        extends ActivityIntentBuilder<CouponActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CouponActivityBuilder(Context context) {
            super(context, CouponActivity_.class);
        }

        public CouponActivityBuilder(Fragment fragment) {
            // The fragment's activity serves as the intent's context.
            super(fragment.getActivity(), CouponActivity_.class);
            this.fragment = fragment;
        }

        public CouponActivityBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CouponActivity_.class);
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
