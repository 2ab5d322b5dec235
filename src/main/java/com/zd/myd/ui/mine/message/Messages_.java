/*
 * Subclass of Messages that binds the views and fixes the startup order that the annotations on
 * Messages ask for. onCreate registers this object with a private OnViewChangedNotifier while
 * Messages.onCreate runs, then sets the layout. Each setContentView override fires that notifier,
 * which calls onViewChanged to look up the four views by id and then run initViews. The nested
 * IntentBuilder builds the Intent that opens this screen from a Context, a platform Fragment or a
 * support Fragment.
 */
package com.zd.myd.ui.mine.message;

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
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Messages_ extends Messages
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier hooks = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier replaces the current one only while the parent onCreate runs, and
        // the previous one is restored right after. As a result, registering here ties this
        // activity's listener to its own hooks.
        OnViewChangedNotifier previousHooks = OnViewChangedNotifier.replaceNotifier(hooks);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHooks);
        // The layout is set after the parent onCreate. That way the adapter created there already
        // exists when onViewChanged calls initViews.
        setContentView(R.layout.activity_messages);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        hooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        hooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        hooks.notifyViewChanged(this);
    }

    public static Messages_.IntentBuilder intentBuilder(Context context) {
        return new Messages_.IntentBuilder(context);
    }

    public static Messages_.IntentBuilder intentBuilder(Fragment fragment) {
        return new Messages_.IntentBuilder(fragment);
    }

    public static Messages_.IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new Messages_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before Eclair the platform did not turn the back key into onBackPressed. So a first,
        // unrepeated back press is routed there by hand, and super.onKeyDown still runs
        // afterwards.
        if ((SdkVersionHelper.getSdkInt()< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled before initViews because initViews dereferences all four of them.
        // A layout missing one of these ids leaves that field null.
        emptyView = ((RelativeLayout) hasViews.findViewById(R.id.empty_view));
        emptyImage = ((ImageView) hasViews.findViewById(R.id.null_bg));
        emptyHint = ((TextView) hasViews.findViewById(R.id.have_no_card_hint));
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.messages));
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<Messages_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, Messages_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), Messages_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Messages_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The launch target is chosen in this order: the support fragment, then the platform
            // fragment (with lastOptions on Jelly Bean and later), then an Activity context
            // through ActivityCompat. The last choice is a plain Context, which can only start the
            // activity and cannot return a result for requestCode.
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
