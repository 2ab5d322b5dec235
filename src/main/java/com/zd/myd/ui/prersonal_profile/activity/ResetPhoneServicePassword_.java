/*
 * Subclass that gives ResetPhoneServicePassword its layout, looks up its views by id, runs its
 * after-view hooks, and offers an IntentBuilder for starting it from an activity, a platform
 * fragment or a support fragment. onCreate installs its own OnViewChangedNotifier, registers
 * itself, runs the parent onCreate and restores the previous notifier. Only then does it set the
 * layout, whose notification calls onViewChanged, so the view fields are still null during the
 * parent onCreate.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPhoneServicePassword_
    extends ResetPhoneServicePassword
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and registration goes to
        // whichever notifier is current. The swap therefore makes this activity listen on helper,
        // and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_reset_phone_servicecode);
    }

    private void injectHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies helper, so any new content reruns the view lookup and
     * both after-view hooks.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only API levels below 5 need this, since onBackPressed first exists at level 5;
        // super.onKeyDown still runs in every case.
        if ((SdkVersionHelper.getSdkInt() <5)&&(i == KeyEvent.KEYCODE_BACK)&&(keyEvent.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // bindSendCodeButton runs before showPhoneHint, and both run only after all four fields
        // are assigned, because each reads the views.
        this.sendCodeView = ((TextView) finder.findViewById(R.id.register_send_code_tv));
        this.phoneTextView = ((TextView) finder.findViewById(R.id.user_phone));
        this.passwordEditText = ((ClearEditText) finder.findViewById(R.id.phonePassword));
        this.codeEditText = ((ClearEditText) finder.findViewById(R.id.register_code_et));
        bindSendCodeButton();
        showPhoneHint();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ResetPhoneServicePassword_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment constructors use the fragment's host activity as context and keep the
            // fragment so the result can be sent back to it.
            super(fragment.getActivity(), ResetPhoneServicePassword_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResetPhoneServicePassword_ .class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then the context. Launch
            // options are passed only on JELLY_BEAN (API 16) and above, or through ActivityCompat.
            // A context that is not an Activity gets a plain start with no result delivered.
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
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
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
