/*
 * Subclass of AccountSafe that wires its click handler. During onCreate it registers with a
 * private view-changed notifier, and after the layout is set onViewChanged attaches
 * showPasswordFragment to the modify_password_ll row. No fields are bound and no after-views
 * method runs, since AccountSafe declares neither. The nested IntentBuilder opens this screen from
 * a Context, a platform Fragment or a support Fragment.
 */
package com.zd.myd.ui.mine.more;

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

public final class AccountSafe_ extends AccountSafe
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier hooks = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is active only while the parent onCreate runs. Registering inside
        // that window binds this activity's listener to its own hooks, and the earlier notifier is
        // restored immediately after.
        OnViewChangedNotifier previousHooks = OnViewChangedNotifier.replaceNotifier(hooks);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHooks);
        // This call goes through the overridden setContentView below, which is what ultimately
        // fires onViewChanged.
        setContentView(R.layout.activity_safeaccout);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the superclass has inflated, so lookups
        // in onViewChanged see the new view tree. Setting the content again re-runs the click
        // wiring.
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

    public static AccountSafe_.IntentBuilder intentBuilder(Context context) {
        return new AccountSafe_.IntentBuilder(context);
    }

    public static AccountSafe_.IntentBuilder intentBuilder(Fragment fragment) {
        return new AccountSafe_.IntentBuilder(fragment);
    }

    public static AccountSafe_.IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new AccountSafe_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platforms older than Eclair, back presses did not reach onBackPressed by themselves.
        // The first, unrepeated press is sent there explicitly, and super.onKeyDown is still
        // called.
        if ((SdkVersionHelper.getSdkInt()< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_modify_password = hasViews.findViewById(R.id.modify_password_ll);
        // A layout without modify_password_ll leaves no way to open the password fragment, but it
        // does not crash.
        if (view_modify_password!= null) {
            view_modify_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSafe_.this.showPasswordFragment();
                }
            });
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AccountSafe_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AccountSafe_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AccountSafe_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AccountSafe_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The target is tried in order: support fragment, platform fragment (with lastOptions
            // from Jelly Bean on), Activity context via ActivityCompat, and otherwise a bare
            // Context. The bare Context can only start the activity and returns no result for
            // requestCode.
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
