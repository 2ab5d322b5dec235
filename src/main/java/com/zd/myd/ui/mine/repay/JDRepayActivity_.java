/*
 * Extends JDRepayActivity to bind its views and click handlers whenever a content view is set, and
 * supplies intent builders that launch it. onCreate makes its own notifier current, registers
 * itself with it during super.onCreate, then puts the previous notifier back. Each setContentView
 * override then asks that notifier to call onViewChanged, which looks up the empty-state views and
 * buttons by id, wires the retry button to reload, and calls initSoftInputMode. IntentBuilder
 * chooses how startForResult launches the activity: from a support fragment, a platform fragment,
 * or a plain context.
 */
package com.zd.myd.ui.mine.repay;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JDRepayActivity_ extends JDRepayActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier receive
     * its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is kept so it can be
        // restored once creation is done.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Runs while helper is current, so the registration inside restoreState attaches this
        // activity to helper.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Called after the previous notifier is restored; the override below still reaches helper
        // directly and triggers onViewChanged.
        setContentView(R.layout.activity_repay);
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is attached lets findViewById in onViewChanged find the
        // views.
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged((HasViews) this);
    }

    public static JDRepayActivity_.IntentBuilder builder(Context context) {
        return new JDRepayActivity_.IntentBuilder(context);
    }

    public static JDRepayActivity_.IntentBuilder builder(Fragment fragment) {
        return new JDRepayActivity_.IntentBuilder(fragment);
    }

    public static JDRepayActivity_.IntentBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new JDRepayActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the framework does not route the back key to onBackPressed, so a first,
        // non-repeated press is forwarded here by hand.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        // The key event still goes to the superclass after the back handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup yields null when the layout lacks that id, which is why the retry button is
        // null-checked before wiring.
        emptyImageView = ((ImageView) finder.findViewById(R.id.null_bg));
        emptyHintText = ((TextView) finder.findViewById(R.id.have_no_card_hint));
        emptyLayout = ((RelativeLayout) finder.findViewById(R.id.empty_view));
        // Only the button with id retry_bt gets a click listener here, and it calls reload.
        rightButton = ((Button) finder.findViewById(R.id.retry_bt));
        leftButton = ((Button) finder.findViewById(R.id.operation_bt));
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JDRepayActivity_.this.reload();
                }
            }
            );
        }
        // Runs after every content view change, once all fields are assigned.
        initSoftInputMode();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<JDRepayActivity_.IntentBuilder> {

        /**
         * At most one of these two fields is set, by the constructor used, and that choice decides
         * the launch path in startForResult.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, JDRepayActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), JDRepayActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), JDRepayActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is the support fragment first, then the platform fragment, then the context. A
            // result returns to the fragment that started it.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload taking an options bundle exists only from API 16, so older
                    // devices drop lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity can receive a result; any other context falls back to
                    // startActivity and requestCode is ignored.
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
