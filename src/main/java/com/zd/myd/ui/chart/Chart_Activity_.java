/*
 * Subclass that binds the layout's views into the parent's fields, routes button taps to its click
 * methods and supplies an IntentBuilder for launching this screen. In onCreate it makes viewHelper
 * the current notifier while registering itself, then restores the previous notifier and sets the
 * layout. Each setContentView overload fires notifyViewChanged, which runs onViewChanged to look
 * up views by id and attach listeners.
 */
package com.zd.myd.ui.chart;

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
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Chart_Activity_ extends Chart_Activity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its listener and fires on every setContentView call, so views are
     * re-bound whenever the content changes.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this swap must wrap
        // initInjection; without it this activity would never be attached to viewHelper and the
        // view fields would stay null.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_chart);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static Chart_Activity_.IntentBuilder intent(Context context) {
        return new Chart_Activity_.IntentBuilder(context);
    }

    public static Chart_Activity_.IntentBuilder intent(Fragment fragment) {
        return new Chart_Activity_.IntentBuilder(fragment);
    }

    public static Chart_Activity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new Chart_Activity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5 is the back key mapped to onBackPressed here, and only for the first
        // event of a press (repeat count 0); the event still goes to the superclass afterwards.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id, so listeners are attached only to
        // buttons that were found; a tap on chart_save runs saveQrCode and one on chart_cp runs
        // copyPublicAccount.
        copyButton = (Button) hasViews.findViewById(R.id.chart_cp);
        saveButton = (Button) hasViews.findViewById(R.id.chart_save);
        weiboButton = (TextView) hasViews.findViewById(R.id.weibo_btn);
        tiebaButton = (TextView) hasViews.findViewById(R.id.tieba_btn);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Chart_Activity_.this.saveQrCode();
                }
            });
        }
        if (copyButton != null) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Chart_Activity_.this.copyPublicAccount();
                }
            });
        }
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<Chart_Activity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, Chart_Activity_.class);
        }

        /**
         * The fragment's host activity serves as the context, and the fragment is kept so
         * startForResult launches through it and the result comes back to it.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), Chart_Activity_.class);
            this.fragment = fragment;
        }
        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Chart_Activity_.class);
            supportFragment = fragment;
        }

        /**
         * Picks the launcher in a fixed order: support fragment, framework fragment, Activity
         * context, then any other context. lastOptions reaches the framework fragment and plain
         * context only on SDK 16 and up, and never the support fragment; a non-Activity context
         * uses startActivity, so requestCode is dropped there.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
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
