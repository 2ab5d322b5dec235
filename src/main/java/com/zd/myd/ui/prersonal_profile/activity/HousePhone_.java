/*
 * Subclass of HousePhone that binds its three views, wires the submit click and offers a builder
 * to start the screen. onCreate registers this instance with its own notifier while the parent
 * onCreate runs, then sets the layout. Each setContentView call notifies it, so onViewChanged
 * finds the views by id, attaches the submit handler and calls loadHousePhone. The builder
 * launches the screen from a context, a platform fragment or a support fragment.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HousePhone_ extends HousePhone implements HasViews, OnViewChangedListener {

    /**
     * Receives the registration made in onCreate and is told of each content change.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current while registerInjection runs, so the registration lands here;
        // the previous one is put back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent onCreate, so binding and the phone request come only after the
        // title is set.
        setContentView(R.layout.activity_house_phone);
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Triggers onViewChanged for each content change, the overloads below included.
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    public static HousePhoneBuilder builder(Context context) {
        return new HousePhoneBuilder(context);
    }

    public static HousePhoneBuilder builder(Fragment fragment) {
        return new HousePhoneBuilder(fragment);
    }

    public static HousePhoneBuilder builder(android.support.v4.app.Fragment fragment) {
        return new HousePhoneBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls onBackPressed for the first press of key code 4 on SDK levels below 5; every case
        // then goes on to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // numberEdit and areaCodeEdit come from the right and left parts of the phone row; only
        // submit gets a click handler, while the two fields rely on the watchers added in
        // populateFields.
        numberEdit = ((ClearEditText) hasViews.findViewById(R.id.unit_phone_right));
        submitButton = ((Button) hasViews.findViewById(R.id.more_homephone_sumbit_bt));
        areaCodeEdit = ((ClearEditText) hasViews.findViewById(R.id.unit_phone_left));
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }

            });
        }
        // Requested after all three views are bound, since the reply fills them.
        loadHousePhone();
    }

    /**
     * Builds the launch intent for this class; the context or fragment passed in decides how
     * startForResult launches it.
     */
    public static class HousePhoneBuilder
            extends
            ActivityIntentBuilder<HousePhone_.HousePhoneBuilder> {

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public HousePhoneBuilder(Context context) {
            super(context, HousePhone_.class);
        }

        public HousePhoneBuilder(Fragment fragment) {
            super(fragment.getActivity(), HousePhone_.class);
            this.fragment = fragment;
        }

        public HousePhoneBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HousePhone_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an activity context,
            // so the result goes back to whoever made the builder.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A plain context cannot receive a result, so requestCode is not used in this
                // branch.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
