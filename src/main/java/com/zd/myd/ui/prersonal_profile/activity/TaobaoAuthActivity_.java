/*
 * Subclass that sets TaobaoAuthActivity's layout, looks up its views, attaches the submit click
 * listener and the two text watchers, and then calls loadAuthInfo. It also provides an
 * IntentBuilder for launching from an activity or a fragment. onCreate swaps in its own
 * OnViewChangedNotifier around the parent onCreate and sets the layout afterwards. The view fields
 * are therefore null while the parent sets up the title bar, and they are assigned once the layout
 * notification reaches onViewChanged.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaobaoAuthActivity_
    extends TaobaoAuthActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so the swap makes helper the one
        // that calls back into this activity. The previous notifier is restored right after.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_taobao_auth);
    }

    private void injectHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies helper, so replacing the content reruns the lookup, the listener
     * wiring and loadAuthInfo.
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
        // Below API level 5 the back key is routed to onBackPressed by hand, since that method
        // first exists at level 5; super.onKeyDown runs regardless.
        if ((SdkVersionHelper.getSdkInt() <5)&&(i == KeyEvent.KEYCODE_BACK)&&(keyEvent.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The same ids serve both the fields and the listener targets: taobao_pwd, taobao_account
        // and register_sumbit_bt.
        this.passwordEditText = ((ClearEditText) finder.findViewById(R.id.taobao_pwd));
        this.accountEditText = ((ClearEditText) finder.findViewById(R.id.taobao_account));
        this.submitButton = ((Button) finder.findViewById(R.id.register_sumbit_bt));
        {
            View view = finder.findViewById(R.id.register_sumbit_bt);
            // A view missing from the layout gets no listener instead of causing a failure.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onSubmitClick();
                    }

                });
            }
        }
        {
            TextView textView = ((TextView) finder.findViewById(R.id.taobao_account));
            if (textView!= null) {
                // Only afterTextChanged forwards, to onAccountChanged, which recomputes the submit
                // state; the other two callbacks are empty.
                textView.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        onAccountChanged(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        {
            TextView textView = ((TextView) finder.findViewById(R.id.taobao_pwd));
            if (textView!= null) {
                // Same wiring for the password field, forwarding to onPasswordChanged.
                textView.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        onPasswordChanged(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        // Runs last, after the watchers are attached, so its setEnabled(false) holds until the
        // user types and the button may also be hidden.
        loadAuthInfo();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TaobaoAuthActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Fragment-based builders use the host activity as context and remember the fragment
            // so the result is delivered to it.
            super(fragment.getActivity(), TaobaoAuthActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaobaoAuthActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then context. Options are
            // passed on JELLY_BEAN (API 16) and up, or through ActivityCompat. A non-Activity
            // context gets a plain start with no result returned.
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
