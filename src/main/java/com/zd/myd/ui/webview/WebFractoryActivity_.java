/*
 * Subclass of WebFractoryActivity that binds views and builds launch intents. onCreate installs
 * this instance's OnViewChangedNotifier, registers the activity as its listener, runs the parent
 * onCreate, restores the previous notifier, and then sets the layout. Each setContentView overload
 * notifies the listener, so onViewChanged attaches the right button's click to initHelper and
 * calls initViews after every content change. The static intent methods return an IntentBuilder
 * bound to a Context, a framework Fragment or a support Fragment, and startForResult launches from
 * whichever of these was given.
 */
package com.zd.myd.ui.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebFractoryActivity_
    extends WebFractoryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public WebFractoryActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in injectExtras_ go to
        // helper; the previous notifier is restored once the parent onCreate has finished.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set after super.onCreate, so initViews runs only after the parent setup,
        // such as the back-button listener.
        setContentView(R.layout.activity_information);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation lets onViewChanged find the views with findViewById.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public static WebFractoryActivity_.IntentBuilder intent(Context context) {
        return new WebFractoryActivity_.IntentBuilder(context);
    }

    public static WebFractoryActivity_.IntentBuilder intent(Fragment fragment) {
        return new WebFractoryActivity_.IntentBuilder(fragment);
    }

    public static WebFractoryActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new WebFractoryActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, the first back press (repeat count 0) is mapped to onBackPressed here, and
        // the key is still passed to the superclass.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view = hasViews.findViewById(R.id.right_imbt);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {
                    // The click listener is attached only if R.id.right_imbt exists in the current
                    // layout.
                    initHelper();
                }

            });
        }
        // initViews runs on every notification, so calling setContentView again would re-read the
        // intent and call loadUrl again.
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<WebFractoryActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, WebFractoryActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), WebFractoryActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), WebFractoryActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is checked first, then the framework fragment, then an Activity
            // context, then a plain context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Launch options are passed to the fragment only from Jelly Bean on.
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A plain Context cannot receive results, so the activity is simply
                            // started and requestCode is not used.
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
