/*
 * Builds the stop-service screen on top of StopServiceActivity: once the layout is set, it finds
 * the close button and the tip text, attaches the close click, and calls initTip. During onCreate,
 * init_ registers this instance on its own notifier. Each setContentView overload then calls
 * notifyViewChanged, which runs onViewChanged to bind the views. The static intentFor methods
 * return an IntentBuilder that starts this screen from a context, a platform fragment or a support
 * fragment, so a result can go back to that caller.
 */
package com.zd.myd.ui.home.activity;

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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StopServiceActivity_
    extends StopServiceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view-changed listener registered in init_; each setContentView overload notifies
     * it, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current static one, so registerOnViewChangedListener inside
        // init_ attaches this activity to it; the earlier notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap is undone, but this activity is already registered on
        // onViewChangedNotifier_, so the overridden setContentView still binds the views through
        // onViewChanged.
        setContentView(R.layout.activity_stopservie);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the content changes, so the button and tip fields are
     * looked up again whenever the content view is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Start point for launching this screen, as in intentFor(context) followed by a start call on
     * the returned builder.
     */
    public static IntentBuilder intentFor(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentFor(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is the back key routed by hand to onBackPressed, and only on its
        // first press (repeat count 0), not on held-key repeats; super.onKeyDown is still called
        // in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return (super.onKeyDown(keyCode, event));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the id is not in the current layout, so the click
        // listener is attached only if the button was found.
        close_bt = ((Button) hasViews.findViewById(R.id.close_bt));
        stopservice_tip = ((TextView) hasViews.findViewById(R.id.stopservice_tips));
        if (close_bt!= null) {
            close_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onStopClicked();
                }

            }
            );
        }
        // Runs after both lookups, so initTip sees the newly bound fields; stopservice_tip may
        // still be null if its id is absent.
        initTip();
    }

    /**
     * Keeps a fragment reference so that startForResult can send the result to that fragment
     * instead of to its activity.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, StopServiceActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), StopServiceActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), StopServiceActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Checks callers in a fixed order: support fragment, then platform fragment, then an
         * Activity context, then any other context. lastOptions is passed to the platform fragment
         * and the plain context only on Jelly Bean and later.
         */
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
                    // A context that is not an Activity cannot receive a result, so that branch
                    // starts the activity without using requestCode.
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
